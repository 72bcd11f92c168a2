/*
 * Runs the getOffer call for one OfferRequest as a loader and turns both results and failures into
 * ClientResult values.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.groupama.client.android.GroupamaServiceClient;

/**
 * Loader that calls getOffer on the client resolved under the "getOffer" key.
 */
public class GetOfferTask extends ClientLoader {

    private hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest request;

    public GetOfferTask(Context context, hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public ClientResult createClient() {
        // Catching Exception covers a failed lookup, a wrong client type at the cast and errors
        // thrown by getOffer; each becomes ClientResult(e) instead of propagating out of
        // createClient.
        try {
            return new ClientResult(
                    ((GroupamaServiceClient) resolveStorage(GroupamaServiceClient.class, "getOffer")).getOffer(request));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }

}
