/*
 * Loads a StatusResponse2 through a ConsentLoader built from one type string. The type is set with
 * setType and kept across recreation under the "type" key. This fragment does not override
 * onCreateDialog, so the base class's dialog is used as is. Errors are sent to
 * ErrorHandler.onConsentError under "errorHandler", and results to a ResultHandler under
 * "resultHanlder".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;

public class TypeFragment2 extends LoaderDialogFragment {

    private String type;

    @Override
    protected boolean handleException(ClientException exception) {
        // If no ErrorHandler exists under "errorHandler", false is returned and the exception is
        // not handled here.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onConsentError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException unless the loader's result is a StatusResponse2.
        deliverResult((StatusResponse2) result);
    }

    protected void deliverResult(StatusResponse2 value) {
        // If no ResultHandler is registered under "resultHanlder", the value is discarded
        // silently.
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onResult(value);
        }
    }

    /**
     * Chainable setter that must run before the loader is created. Otherwise the loader gets
     * whatever type holds then.
     */
    public TypeFragment2 setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are unused; only the type field feeds the loader.
        return new ConsentLoader(getActivity(), type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores type only on recreation. A missing key yields null.
        if (savedInstanceState != null) {
            this.type = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", this.type);
    }

    public interface ErrorHandler {
        boolean onConsentError(ClientException exception);
    }

    public interface ResultHandler {
        void onResult(StatusResponse2 value);
    }

}
