/*
 * Submits a StandingOrder through a SetStandingOrderTask behind a dialog fragment and passes the
 * StatusResponse4 or ClientException to handler targets found by key. The order is set with
 * withParams or its alias setStandingOrder before the loader is created. It is kept as a
 * Parcelable when the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class StandingOrderExecutor extends LoaderDialogFragment {
    private StandingOrder standingOrder;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise it returns the handler's answer.
        return errorHandler != null && errorHandler.handleStandingOrderError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((StatusResponse4) result);
    }

    protected void deliverResult(StatusResponse4 result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        // The callback is onStandingOrderUpdated, so the target must implement this interface and
        // not another executor's handleResult.
        if (resultHandler != null)
            resultHandler.onStandingOrderUpdated(result);
    }

    public StandingOrderExecutor withParams(StandingOrder standingOrder) {
        this.standingOrder = standingOrder;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The same object the caller passed is forwarded, without a copy.
        return new SetStandingOrderTask(getActivity(), standingOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match onSaveInstanceState, or the order comes back null after
            // recreation.
            standingOrder = savedInstanceState.getParcelable("standingOrder");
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
        outState.putParcelable("standingOrder", standingOrder);
    }

    public interface ResultHandler {
        void onStandingOrderUpdated(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleStandingOrderError(ClientException ex);
    }

    /** Same as withParams. */
    public StandingOrderExecutor setStandingOrder(StandingOrder standingOrder) {
        // Delegating keeps both setters returning this and keeps the order stored in one place.
        return withParams(standingOrder);
    }
}
