/*
 * Holds one PaymentOperation, hands it to DeleteEraseExecutor in onCreateLoader, and forwards a
 * value cast to StatusResponse4 to the DeactivateListener looked up under the result key.
 * withRequest must run before the loader is created, since onCreateLoader reads the field
 * directly. The window goes through AppUtils.applySecureWindow before the dialog is returned.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOperation;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Dialog fragment that runs DeleteEraseExecutor and hands the StatusResponse4 to the target
 * found under "resultHanlder". The request survives recreation through the saved-instance bundle.
 */
public class DeleteEraseProxyFragment extends LoaderDialogFragment {
    /**
     * PaymentOperation must be Parcelable, because it is written with putParcelable and read back
     * with getParcelable under the same key.
     */
    private PaymentOperation deleteEraseProxyRequest;

    public interface DeactivateListener {
        void onResult(StatusResponse4 response);
    }

    /**
     * Has no methods, so a target found under the error key can do nothing with the exception.
     */
    public interface ErrorListener {
    }

    protected void deliverResult(StatusResponse4 response) {
        DeactivateListener targetHandler = findTarget("resultHanlder", DeactivateListener.class);
        if (targetHandler != null) {
            targetHandler.onResult(response);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        // The error listener has no callback, so the error is never reported as handled.
        findTarget("errorHandler", ErrorListener.class);
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // A null result passes the cast and reaches the listener as null.
        deliverResult((StatusResponse4) result);
    }

    public DeleteEraseProxyFragment withRequest(PaymentOperation request) {
        this.deleteEraseProxyRequest = request;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new DeleteEraseExecutor(this.getActivity(), this.deleteEraseProxyRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The cast requires the stored Parcelable to be a PaymentOperation, while a null from
            // a missing key passes.
            this.deleteEraseProxyRequest = (PaymentOperation) savedInstanceState.getParcelable("deleteEraseProxyRequest");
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
        outState.putParcelable("deleteEraseProxyRequest", this.deleteEraseProxyRequest);
    }
}
