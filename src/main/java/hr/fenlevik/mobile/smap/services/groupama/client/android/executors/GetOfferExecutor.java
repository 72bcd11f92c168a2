/*
 * Runs a getOffer request in a loader behind a dialog fragment and passes the outcome to handlers
 * found by key. The OfferRequest given to setGetOfferRequest survives recreation through the
 * bundle key "getOfferRequest" and goes to a new GetOfferTask when the loader is built. Results
 * are cast to PolicyInfo for the ResultHandler, and a ClientException goes to the ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;

public class GetOfferExecutor extends LoaderDialogFragment {

    public interface ResultHandler {
        void handleResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo Policy);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException e);
    }

    /**
     * Filled by the setter or by onCreate from saved state; if neither has happened it is null,
     * and that null reaches GetOfferTask.
     */
    private hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest getOfferRequest;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // Returns the handler's verdict, or false when no "errorHandler" target is found.
        return handler != null && handler.handleError(e);
    }

    @Override
    protected void onResultValue(Object value) {
        // The loaded value must be a PolicyInfo, or this cast throws ClassCastException.
        deliverResult((hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo) value);
    }

    protected void deliverResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo Policy) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.handleResult(Policy);
        }
    }

    /**
     * Returns this for chaining; it must run before onCreateLoader reads the field.
     */
    public GetOfferExecutor setGetOfferRequest(hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest getPolicyRequest) {
        this.getOfferRequest = getPolicyRequest;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new GetOfferTask(getActivity(), getOfferRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            getOfferRequest = (hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest) savedInstanceState
                    .getParcelable("getOfferRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("getOfferRequest", getOfferRequest);
    }
}
