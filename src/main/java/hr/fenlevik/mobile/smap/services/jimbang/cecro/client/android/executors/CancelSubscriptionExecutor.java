/*
 * Runs a subscription cancellation as the loader of a LoaderDialogFragment and hands the outcome
 * to whichever callbacks the base class's findTarget resolves. The caller sets five strings
 * through setArguments. onCreateLoader passes them, in that order, to a CancelBillPresentmentTask.
 * The loader's value reaches onResultValue, which casts it and forwards it through deliverResult,
 * while failures arrive as ClientException in handleException. All five strings go into the
 * instance state Bundle and are read back, so a recreated fragment can build the same loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;

public class CancelSubscriptionExecutor extends LoaderDialogFragment {
    /**
     * Set only by setArguments or restored in onCreate; each stays null until one of those runs,
     * and onCreateLoader passes whatever is held at that moment.
     */
    private String authToken;
    private String tokenSN;
    private String otp;
    private String subscriptionId;
    private String cancelReason;

    @Override
    protected boolean handleException(ClientException clientException) {
        // Returns true only when findTarget yields a handler for key "errorHandler" and that
        // handler reports it consumed the error; with no handler the result is false.
        CancelSubscriptionErrorHandler handler = findTarget("errorHandler", CancelSubscriptionErrorHandler.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // Throws ClassCastException if the loader yields anything other than a
        // StatusResponse3. A null result passes the cast.
        deliverResult((StatusResponse3) resultValue);
    }

    protected void deliverResult(StatusResponse3 result) {
        // The key is exactly "resultHanlder"; a screen must be reachable under that key, and when
        // no handler is found the result is dropped with no callback.
        CancelSubscriptionResultHandler handler = findTarget("resultHanlder", CancelSubscriptionResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    /**
     * Returns this so the call can be chained; it must run before the loader is created, since
     * onCreateLoader reads the fields directly.
     */
    public CancelSubscriptionExecutor setArguments(String authToken,
                                                   String tokenSN,
                                                   String otp,
                                                   String subscriptionId,
                                                   String cancelReason) {
        this.authToken = authToken;
        this.tokenSN = tokenSN;
        this.otp = otp;
        this.subscriptionId = subscriptionId;
        this.cancelReason = cancelReason;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new CancelBillPresentmentTask(getActivity(), authToken, tokenSN, otp, subscriptionId, cancelReason);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getString returns null for a missing key, so an absent value restores as
            // null. Restoring matters because the framework rebuilds a fragment from scratch, so
            // values stored by setArguments would otherwise be lost.
            authToken = savedInstanceState.getString("authToken");
            tokenSN = savedInstanceState.getString("tokenSN");
            otp = savedInstanceState.getString("otp");
            subscriptionId = savedInstanceState.getString("subscriptionId");
            cancelReason = savedInstanceState.getString("cancelReason");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Keys must match those read in onCreate one for one; renaming a key in only one place
        // makes that field come back null.
        out.putString("authToken", authToken);
        out.putString("tokenSN", tokenSN);
        out.putString("otp", otp);
        out.putString("subscriptionId", subscriptionId);
        out.putString("cancelReason", cancelReason);
    }

    public interface CancelSubscriptionErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface CancelSubscriptionResultHandler {
        void onResult(StatusResponse3 result);
    }
}
