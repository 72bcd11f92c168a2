/*
 * Submits a list of requests in one ServiceApi.multipleRequestMoneyP2P call and wraps the
 * response, or any Exception from resolving the service or calling it, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class MultipleP2PTask extends ClientLoader {
    public MultipleP2PTask(Context context, ArrayList requests) {
        super(context);
        // The list reference is kept, not copied, so later changes by the caller reach
        // multipleRequestMoneyP2P.
        this.requests = requests;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "multipleRequestMoneyP2P");
            return new ClientResult(svc.multipleRequestMoneyP2P(this.requests));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    /**
     * A raw ArrayList, so element types are not checked here; whatever the caller put in is handed
     * to the service as is.
     */
    private ArrayList requests;
}
