/*
 * Reads data through ServiceApi.getEcommData for the given sharedData string, returning the
 * response or the caught Exception inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class EcommDataTask extends ClientLoader {
    public EcommDataTask(Context context, String sharedData) {
        super(context);
        // Kept as given, null included, and passed unchanged to getEcommData.
        this.sharedData = sharedData;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "getEcommData");
            // Only Exception subclasses are caught, so an Error thrown by the lookup or the call
            // still propagates out of createClient instead of becoming a ClientResult.
            return new ClientResult(svc.getEcommData(this.sharedData));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    private String sharedData;
}
