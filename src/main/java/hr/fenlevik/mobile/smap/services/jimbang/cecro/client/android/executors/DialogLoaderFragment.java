/*
 * Runs a GetCashWithdrawalLimitsExecutor loader that takes no arguments besides the activity and
 * delivers the LimitsList it yields to a handler found under "resultHanlder". Because there are no
 * inputs, there is no configure method and nothing is saved or restored. onCreate and
 * onSaveInstanceState only call through to the base class. Errors go to
 * onCashWithdrawalLimitsError on the handler under "errorHandler", and the dialog window is passed
 * to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LimitsList;

public class DialogLoaderFragment extends LoaderDialogFragment {
    public interface DialogResultHandler {
        void onResult(LimitsList obj);

    }

    public interface DialogErrorHandler {
        boolean onCashWithdrawalLimitsError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // Returns true only if that handler exists and reports the exception as handled.
        DialogErrorHandler errorHandler = findTarget("errorHandler", DialogErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onCashWithdrawalLimitsError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        notifyResult((LimitsList) result);
    }

    protected void notifyResult(LimitsList result) {
        DialogResultHandler resultHandler = findTarget("resultHanlder", DialogResultHandler.class);
        // If no handler is found, the limits are discarded.
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new GetCashWithdrawalLimitsExecutor(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    }

}
