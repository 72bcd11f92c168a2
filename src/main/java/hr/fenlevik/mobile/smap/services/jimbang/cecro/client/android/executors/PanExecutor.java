/*
 * Loads CardLimits for a card number string through a CardUsageLimitsTask behind a dialog
 * fragment. withParams sets the number, onCreateLoader hands it to the task, and a loaded value
 * goes to the result handler found under "resultHanlder". Errors are not passed to any handler,
 * and the ErrorHandler interface declares no methods.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;

public class PanExecutor extends LoaderDialogFragment {
    private String pan;

    @Override
    protected boolean handleException(ClientException ex) {
        // The error handler is looked up, but errors are never consumed here
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException for anything other than CardLimits.
        deliverResult((CardLimits) result);
    }

    protected void deliverResult(CardLimits result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        // A missing result handler drops the limits silently.
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    /**
     * Returns this for chaining, and it must be called before the loader is created.
     */
    public PanExecutor withParams(String pan) {
        this.pan = pan;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CardUsageLimitsTask(getActivity(), pan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The number is restored only after recreation, and the key must match the one written
            // in onSaveInstanceState.
            pan = savedInstanceState.getString("pan");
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
        outState.putString("pan", pan);
    }

    public interface ResultHandler {
        void handleResult(CardLimits result);
    }

    public interface ErrorHandler {
    }
}
