/*
 * Performs the getQuote call for one InsuranceRequest as a loader and packs its outcome into a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.groupama.client.android.GroupamaServiceClient;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;

/**
 * Loader that calls getQuote on the client resolved under the "getQuote" key with the
 * InsuranceRequest.
 */
public class GetQuoteTask extends ClientLoader {

    /**
     * Fixed at construction with no setter, so a different request needs a new task, which the
     * executor builds in onCreateLoader.
     */
    private InsuranceRequest request;

    public GetQuoteTask(Context context, hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public ClientResult createClient() {
        // Every Exception is caught here, so a failed lookup, a failed cast or a failing getQuote
        // all come back through ClientResult(e) rather than being thrown.
        try {
            return new ClientResult(
                    ((GroupamaServiceClient) resolveStorage(GroupamaServiceClient.class, "getQuote")).getQuote(request));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }

}
