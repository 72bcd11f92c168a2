/*
 * Requests a quote for an InsuranceRequest through a loader-backed dialog fragment and delivers
 * the outcome to handlers found by key. The request set through setGetQuoteRequest is kept across
 * recreation under "getQuoteRequest" and given to a new GetQuoteTask in onCreateLoader. Results
 * are cast to TariffPackage for the ResultHandler, and a ClientException goes to the
 * ErrorHandler's handleQuoteError.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.TariffPackage;

public class GetQuoteExecutor extends LoaderDialogFragment {
    public interface ResultHandler {
        void handleResult(TariffPackage PremiumCalculationResponse);
    }

    public interface ErrorHandler {
        /**
         * Implementers must provide handleQuoteError by this exact name, because handleException
         * calls it.
         */
        boolean handleQuoteError(ClientException e);
    }

    /**
     * Null unless the setter has set it or onCreate has restored it; onCreateLoader passes
     * whatever it holds.
     */
    private InsuranceRequest getQuoteRequest;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // False when no "errorHandler" target is found, so the failure is left unhandled here.
        return handler != null && handler.handleQuoteError(e);
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((TariffPackage) value);
    }

    protected void deliverResult(TariffPackage premiumCalculationResponse) {
        // Uses the key "resultHanlder" as written; with no handler, the TariffPackage is
        // discarded.
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.handleResult(premiumCalculationResponse);
        }
    }

    public GetQuoteExecutor setGetQuoteRequest(InsuranceRequest getQuoteRequest) {
        this.getQuoteRequest = getQuoteRequest;
        return this;
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetQuoteTask(getActivity(), getQuoteRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the value from the setter is kept.
        if (savedInstanceState != null) {
            getQuoteRequest = (InsuranceRequest) savedInstanceState
                    .getParcelable("getQuoteRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("getQuoteRequest", getQuoteRequest);
    }
}
