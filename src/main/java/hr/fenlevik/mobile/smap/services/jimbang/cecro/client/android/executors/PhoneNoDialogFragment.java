package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Stub fragment
 */
public class PhoneNoDialogFragment extends LoaderDialogFragment {
    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler handler = (ErrorHandler) this.findTarget("errorHandler", ErrorHandler.class);
        // True only when an error handler is found and reports the exception as handled; with no
        // handler the exception counts as unhandled.
        return (handler != null) && handler.handleError(ex);
    }

    @Override
    protected void onResultValue(Object value) {
        // A null value passes the cast; a value of any other type throws ClassCastException here.
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(StatusResponse4 data) {
        ResultHandler handler = (ResultHandler) this.findTarget("resultHanlder", ResultHandler.class);
        // With no result handler found, the result is dropped.
        if (handler != null) {
            handler.handleResult(data);
        }
    }

    // The client invocation should be preceded with setXXX calls that pass the required input parameters
    // Those setter methods should be reflected in the constructor and state saving logic
    // Important! Always return self (i.e. 'this')
    public PhoneNoDialogFragment setPhoneNo(String phoneNo) {
        // Must be called before the loader is created, since onCreateLoader reads the field only
        // at that moment.
        this.phoneNo = phoneNo;
        return this;
    }

    // This method should instantiate the client
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CheckPhoneNumberExecutor(getActivity(), phoneNo);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Restore the state of the properties previously saved by the onSaveInstanceState
        if (bundle != null) {
            // The key must match the one written in onSaveInstanceState; getString gives null when
            // it is absent.
            this.phoneNo = bundle.getString("phoneNo");
        }
    }

    // The home of the parameters used by the client
    private String phoneNo;

    // Customize dialog look-n-feel here
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save parameters also to survive potential activity recreation, so the fragment
        // can recreate its state upon return to the top activity
        outState.putString("phoneNo", this.phoneNo);
    }

    public interface ResultHandler {
        public void handleResult(StatusResponse4 data);
    }
    public interface ErrorHandler {
        public boolean handleError(ClientException ex);
    }
}
