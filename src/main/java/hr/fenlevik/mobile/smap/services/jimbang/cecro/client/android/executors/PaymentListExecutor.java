/*
 * Runs an IdentityTokenExecutor loader that takes no arguments, behind a dialog with a secured
 * window. It passes the TokenResponse2 to a PaymentListResultHandler, or a ClientException to a
 * PaymentListErrorHandler, each looked up by key. With no fields, it saves and restores nothing
 * across recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenResponse2;

public class PaymentListExecutor extends LoaderDialogFragment {

    @Override
    protected void onResultValue(Object resultValue) {
        // Throws ClassCastException if the loader yields another type; a null result passes
        // through.
        TokenResponse2 result = (TokenResponse2) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(TokenResponse2 result) {
        // A null from findTarget means no handler is registered, and the token response is then
        // dropped.
        PaymentListResultHandler resultHandler = findTarget("resultHanlder", PaymentListExecutor.PaymentListResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        PaymentListExecutor.PaymentListErrorHandler errorHandler = findTarget("errorHandler", PaymentListExecutor.PaymentListErrorHandler.class);
        // False when no handler is found; otherwise the handler's result.
        return errorHandler != null && errorHandler.onError(e);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader is built from getActivity() only, so every call creates a loader with the
        // same inputs.
        return new IdentityTokenExecutor(getActivity());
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

    public interface PaymentListResultHandler {
        void onResult(TokenResponse2 result);
    }
    public interface PaymentListErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
