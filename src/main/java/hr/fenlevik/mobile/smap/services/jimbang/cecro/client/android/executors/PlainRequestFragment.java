/*
 * Fetches a TokenStatus2 through GetVignetteTokenTask in a loader-backed dialog and passes it to
 * the target found under "resultHanlder". It takes no input and holds no fields, so its lifecycle
 * overrides only call the base class. The dialog window goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenStatus2;

public class PlainRequestFragment extends LoaderDialogFragment {
    public interface PlainErrorHandler {
    }

    public interface PlainResultHandler {
        void onResult(TokenStatus2 result);
    }

    @Override
    protected boolean handleException(ClientException error) {
        // The error handler declares no callback, so errors are never consumed here
        findTarget("errorHandler", PlainErrorHandler.class);
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // The cast expects a TokenStatus2; a null value is passed on as null.
        deliverResult((TokenStatus2) value);
    }

    protected void deliverResult(TokenStatus2 result) {
        // Without a target that implements PlainResultHandler under this key, the token status is
        // not delivered.
        PlainResultHandler handler = findTarget("resultHanlder", PlainResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // Built from the activity alone, since the request has no parameters.
        return new GetVignetteTokenTask(this.getActivity());
    }

    @Override
    public void onCreate(Bundle instanceState) {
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
