/*
 * Runs a convertOffer request in the background from a dialog fragment and sends the outcome to
 * handlers looked up by key. The request given to setConvertOfferRequest is saved and restored
 * under "convertOfferRequest", then handed to a new ConvertOfferTask in onCreateLoader. A value
 * the loader returns goes to the ResultHandler, and a ClientException goes to the ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;

public class ConvertOfferExecutor extends LoaderDialogFragment {

    public interface ResultHandler {
        void handleResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse response);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException e);
    }

    /**
     * Null until the setter runs or saved state restores it; onCreateLoader passes it on as it is,
     * null included.
     */
    private hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest convertOfferRequest;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // Without a handler under "errorHandler" this is false, so the exception counts as not
        // handled; otherwise the handler's answer decides.
        return handler != null && handler.handleError(e);
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse) value);
    }

    protected void deliverResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse response) {
        // Looked up under "resultHanlder", spelled as here; if none is found, the response is
        // dropped without error.
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.handleResult(response);
        }
    }

    public ConvertOfferExecutor setConvertOfferRequest(hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest convertOfferRequest) {
        this.convertOfferRequest = convertOfferRequest;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new ConvertOfferTask(getActivity(), convertOfferRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a recreated fragment gets a bundle, so a first start keeps the value given to the
        // setter.
        if (savedInstanceState != null) {
            convertOfferRequest = (hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest) savedInstanceState
                    .getParcelable("convertOfferRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("convertOfferRequest", convertOfferRequest);
    }
}
