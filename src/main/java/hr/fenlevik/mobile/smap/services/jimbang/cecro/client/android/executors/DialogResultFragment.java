/*
 * Loads an AccountsSummary through GetAccountsTask in a loader-backed dialog and hands it, or a
 * ClientException, to targets found through findTarget under "errorHandler" and "resultHanlder".
 * It takes no input and keeps no fields, so its saved-state methods only defer to the base class.
 * The dialog window goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

public class DialogResultFragment extends LoaderDialogFragment {
    public interface DialogErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface DialogResultHandler {
        void onResult(AccountsSummary result);
    }

    @Override
    protected boolean handleException(ClientException error) {
        DialogErrorHandler handler = findTarget("errorHandler", DialogErrorHandler.class);
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // A value that is not an AccountsSummary throws ClassCastException here; null is passed on
        // unchanged.
        deliverResult((AccountsSummary) value);
    }

    protected void deliverResult(AccountsSummary result) {
        DialogResultHandler handler = findTarget("resultHanlder", DialogResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // Needs only the activity, since the request carries no parameters.
        return new GetAccountsTask(this.getActivity());
    }

    @Override
    public void onCreate(Bundle instanceState) {
        // There is nothing to restore, because the fragment has no fields of its own.
        super.onCreate(instanceState);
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
    }

}
