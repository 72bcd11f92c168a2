/*
 * Deletes one standing order through ServiceApi. The service's reply, or the exception that
 * stopped the call, is returned wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DeleteStandingOrderExecutor extends ClientLoader {

    /**
     * The only input to the delete call; it is fixed when the executor is constructed.
     */
    private String standingOrderId;

    public DeleteStandingOrderExecutor(Context context, String standingOrderId) {
        super(context);
        this.standingOrderId = standingOrderId;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "deleteStandingOrder" before each call. Any Exception from
            // the lookup, the cast or the delete itself becomes a ClientResult instead of being
            // thrown.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"deleteStandingOrder")).deleteStandingOrder(standingOrderId));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
