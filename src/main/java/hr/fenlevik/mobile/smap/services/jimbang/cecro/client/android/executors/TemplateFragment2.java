/*
 * Runs a DeleteTemplateLoader for one template id while a dialog is shown, and routes the
 * resulting StatusResponse4. The id comes from setTemplateId and is kept across recreation under
 * the "templateId" key. Errors go to ErrorHandler.onTemplateError under "errorHandler", and
 * results go to a ResultHandler under "resultHanlder".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class TemplateFragment2 extends LoaderDialogFragment {

    /**
     * The loader's only input. It is set by setTemplateId or restored in onCreate.
     */
    private String templateId;

    @Override
    protected boolean handleException(ClientException exception) {
        // If no ErrorHandler is found under "errorHandler", false is returned and the exception is
        // left unhandled by this fragment.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onTemplateError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException unless the result is a StatusResponse4.
        deliverResult((StatusResponse4) result);
    }

    protected void deliverResult(StatusResponse4 value) {
        // Without a ResultHandler under "resultHanlder", the status is dropped with no error.
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onResult(value);
        }
    }

    /**
     * Returns this for chaining. It must be called before onCreateLoader reads the field, or the
     * loader may get null.
     */
    public TemplateFragment2 setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; the templateId field alone determines what the
        // loader acts on.
        return new DeleteTemplateLoader(getActivity(), templateId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores the id. A missing "templateId" entry sets it to null.
        if (savedInstanceState != null) {
            this.templateId = savedInstanceState.getString("templateId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same key as the read in onCreate, or a recreated fragment loses its
        // template id.
        outState.putString("templateId", this.templateId);
    }

    public interface ErrorHandler {
        boolean onTemplateError(ClientException exception);
    }

    public interface ResultHandler {
        void onResult(StatusResponse4 value);
    }

}
