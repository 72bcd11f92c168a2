/*
 * Runs getTransactionsPsd2 in a loader. Three stored values go to the service call, and its
 * answer, or the Exception it threw, comes back in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that passes subscriberId, pan and a filter list to getTransactionsPsd2 on the ServiceApi
 * resolved under "getTransactionsPsd2".
 */
public class GetTransactionsPsd2Executor extends ClientLoader {

    private String subscriberId;
	private String pan;
    /**
     * The raw ArrayList is held by reference and passed as is, so edits to it before createClient
     * runs are seen by the call.
     */
    private ArrayList filters;

    public GetTransactionsPsd2Executor(Context context, String subscriberId, String pan, ArrayList filters) {
        super(context);
        this.subscriberId = subscriberId;
		this.pan = pan;
        this.filters = filters;
    }

    @Override
    public ClientResult createClient() {
        // Any failure is returned, not thrown.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "getTransactionsPsd2");
            return new ClientResult(storage.getTransactionsPsd2(subscriberId, pan, filters));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
