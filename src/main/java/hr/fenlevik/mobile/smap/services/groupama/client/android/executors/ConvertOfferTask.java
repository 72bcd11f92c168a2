/*
 * Wraps one convertOffer call as a loader whose work is done in createClient.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.groupama.client.android.GroupamaServiceClient;

/**
 * Loader that calls convertOffer on the client resolved under the "convertOffer" key.
 */
public class ConvertOfferTask extends ClientLoader {

    /**
     * Set once by the constructor, so every run of createClient sends the same request.
     */
    private hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest request;

    public ConvertOfferTask(Context context, hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public ClientResult createClient() {
        // Any Exception, whether from resolving the client, the cast or the service call, is
        // returned inside a ClientResult instead of being thrown, so a failure comes back as a
        // result value.
        try {
            return new ClientResult(
                    ((GroupamaServiceClient) resolveStorage(GroupamaServiceClient.class, "convertOffer")).convertOffer(request));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }

}
