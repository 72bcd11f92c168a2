/*
 * Runs a VignetteListExecutor loader behind a dialog whose window is made secure. It hands the
 * VignetteList the loader yields to a handler found under the "resultHanlder" key, or a
 * ClientException to one found under "errorHandler". The loader takes no arguments, so nothing is
 * saved or restored when the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VignetteList;

public class BalanceExecutor extends LoaderDialogFragment {

    @Override
    protected void onResultValue(Object resultValue) {
        // The cast throws ClassCastException if the loader yields anything but a VignetteList. A
        // null result passes the cast and is forwarded as null.
        VignetteList result = (VignetteList) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(VignetteList result) {
        // If no target is registered under this key, findTarget returns null here and the result
        // is dropped.
        BalanceResultHandler resultHandler = findTarget("resultHanlder", BalanceExecutor.BalanceResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        BalanceExecutor.BalanceErrorHandler errorHandler = findTarget("errorHandler", BalanceExecutor.BalanceErrorHandler.class);
        // Yields false when no handler is found, and otherwise whatever the handler's onError
        // returns.
        return errorHandler != null && errorHandler.onError(e);

    }

    public BalanceExecutor configure() {
        //builds BalanceExecutor
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new VignetteListExecutor(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
    public interface BalanceResultHandler {
        void onResult(VignetteList result);
    }

    public interface BalanceErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
