/*
 * Sends a CardLimits value to a SetCardUsageLimitsTask behind a dialog fragment and passes the
 * resulting StatusResponse4 or ClientException to handler targets found by key. withParams sets
 * the limits before the loader is built, and the base class then calls onCreateLoader and later
 * onResultValue or handleException. The limits are kept as a Parcelable under one bundle key when
 * the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class CardUsageLimitsExecutor extends LoaderDialogFragment {
    private CardLimits cardUsageLimits;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Without an error handler this reports false; otherwise the handler's boolean is returned
        // unchanged.
        return errorHandler != null && errorHandler.handleCardUsageLimitsError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((StatusResponse4) result);
    }

    protected void deliverResult(StatusResponse4 result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        // The result goes to onCardUsageLimitsUpdated rather than a generic handleResult, and with
        // no handler it is dropped.
        if (resultHandler != null)
            resultHandler.onCardUsageLimitsUpdated(result);
    }

    public CardUsageLimitsExecutor withParams(CardLimits cardUsageLimits) {
        this.cardUsageLimits = cardUsageLimits;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The stored object is passed on as is, so changes the caller makes to it before the
        // loader runs are seen by the task.
        return new SetCardUsageLimitsTask(getActivity(), cardUsageLimits);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This must use the same key as onSaveInstanceState, or the limits come back null
            // after recreation.
            cardUsageLimits = savedInstanceState.getParcelable("updatedCardUsageLimitsData");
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
        outState.putParcelable("updatedCardUsageLimitsData", cardUsageLimits);
    }

    public interface ResultHandler {
        void onCardUsageLimitsUpdated(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleCardUsageLimitsError(ClientException ex);
    }
}
