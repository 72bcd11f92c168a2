/*
 * Dialog fragment that fetches a vignette PDF through a VignettePdfLoader and delivers the
 * ServiceResponse or ClientException to handlers. Handlers set with setResultHandler or
 * setErrorHandler take priority. Only when a field is null is a handler looked up with findTarget.
 * authority and guid come from setParams and survive recreation through the saved bundle. The
 * handler fields are not saved, so a recreated instance relies on findTarget unless the setters
 * are called again. The dialog window goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse;

public class VignettePdfFragment extends LoaderDialogFragment {

    /**
     * Not written to the saved state, so it is null on a recreated instance until setResultHandler
     * is called.
     */
    private ResultHandler resultHandler;

    private ErrorHandler errorHandler;

    private String authority;

    private String guid;

    @Override
    protected boolean handleException(ClientException ex) {

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        } else {

            // This local variable shadows the field; the lookup uses the key "errorHandler".
            ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

            if (errorHandler != null) {

                return errorHandler.handle(ex);
            }
        }

        // Reached when neither the field nor the lookup yields a handler.
        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        dispatchResult((ServiceResponse) result);
    }

    protected void dispatchResult(ServiceResponse result) {

        if (resultHandler != null) {

            resultHandler.onResult(result);
        } else {

            // Fallback lookup under "resultHanlder"; with no handler the result is dropped.
            ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

            if (resultHandler != null) {

                resultHandler.onResult(result);
            }
        }
    }

    public void setErrorHandler(ErrorHandler errorHandler) {

        this.errorHandler = errorHandler;
    }

    public void setResultHandler(ResultHandler resultHandler) {

        this.resultHandler = resultHandler;
    }

    /**
     * grantMode is stored as guid. Returns this for chaining.
     */
    public VignettePdfFragment setParams(String authority, String grantMode) {

        this.authority = authority;
        this.guid = grantMode;

        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        return new VignettePdfLoader(getActivity(), authority, guid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            authority = savedInstanceState.getString("authority");
            guid = savedInstanceState.getString("guid");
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

        outState.putString("authority", authority);
        outState.putString("guid", guid);
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onResult(ServiceResponse result);
    }
}
