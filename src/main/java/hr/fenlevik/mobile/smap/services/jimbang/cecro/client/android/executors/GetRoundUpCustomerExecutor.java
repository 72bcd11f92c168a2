/*
 * Runs getRoundUpCustomer in a loader, returning the service's answer or any caught Exception
 * inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader with no parameters. It calls getRoundUpCustomer on the ServiceApi resolved under
 * "getRoundUpCustomer".
 */
public class GetRoundUpCustomerExecutor extends ClientLoader {

    public GetRoundUpCustomerExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        // Resolving the ServiceApi under its key and calling it sit in one try, so the caller
        // tells success from failure only by the ClientResult.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "getRoundUpCustomer");
            return new ClientResult(storage.getRoundUpCustomer());
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
