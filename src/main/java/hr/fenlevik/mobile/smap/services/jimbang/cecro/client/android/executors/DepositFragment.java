/*
 * Sends one DepositOrder through SetDepositTask inside a loader-backed dialog and routes the
 * StatusResponse4 result or a ClientException to targets found through findTarget. The order is
 * the only state: withRequest sets it, onSaveInstanceState stores it as a Parcelable and onCreate
 * reads it back, so a recreated fragment can build its loader again. The dialog's window goes
 * through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class DepositFragment extends LoaderDialogFragment {
    public interface DepositErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface DepositResultHandler {
        void onResult(StatusResponse4 result);
    }

    private DepositOrder depositRequest;

    @Override
    protected boolean handleException(ClientException error) {
        DepositErrorHandler handler = findTarget("errorHandler", DepositErrorHandler.class);
        // Both conditions are needed. A missing "errorHandler" target or a false shouldHandleError
        // answer makes the method return false.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(StatusResponse4 result) {
        // If no target implements DepositResultHandler under this key, the result is not delivered
        // anywhere.
        DepositResultHandler handler = findTarget("resultHanlder", DepositResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    public DepositFragment withRequest(DepositOrder depositRequest) {
        this.depositRequest = depositRequest;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // Reads depositRequest when the loader is created. If withRequest was never called and no
        // state was restored, the task receives null.
        return new SetDepositTask(this.getActivity(), this.depositRequest);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            // Only a non-null Bundle replaces the field, so a request set by withRequest before
            // the first onCreate is kept.
            depositRequest = instanceState.getParcelable("depositRequest");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle instanceState) {
        Dialog dialog = super.onCreateDialog(instanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("depositRequest", depositRequest);
    }

}
