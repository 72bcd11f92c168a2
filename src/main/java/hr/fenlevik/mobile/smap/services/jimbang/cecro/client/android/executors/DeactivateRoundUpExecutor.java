/*
 * Wraps one remote call in a loader. createClient resolves a ServiceApi and returns its answer, or
 * any exception it raises, inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that cancels one subscription by calling deactivateRoundUpSubscription on the ServiceApi resolved
 * under "deactivateRoundUpSubscription".
 */
public class DeactivateRoundUpExecutor extends ClientLoader {

    /**
     * Passed unchanged, null included, to the service call.
     */
    private String subscriptionId;

    public DeactivateRoundUpExecutor(Context context, String subscriptionId) {
        super(context);
        this.subscriptionId = subscriptionId;
    }

    @Override
    public ClientResult createClient() {
        // Every Exception, including a failed resolveStorage or cast, becomes a ClientResult
        // instead of leaving the loader.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "deactivateRoundUpSubscription");
            return new ClientResult(storage.deactivateRoundUpSubscription(subscriptionId));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
