/*
 * Runs the getGhroUserDebits call for one user id. It returns the response, or the exception the
 * call threw, wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves ServiceApi under "getGhroUserDebits" and calls getGhroUserDebits with the
 * user id.
 */
public class GhroUserDebitsLoader extends ClientLoader {
    private String userId;

    public GhroUserDebitsLoader(Context context, String id) {
        super(context);
        userId = id;
    }

    @Override
    public ClientResult createClient() {
        // userId is not checked here, so a null id reaches the service call. Anything that call
        // throws is returned as the result.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "getGhroUserDebits")).getGhroUserDebits(userId));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
