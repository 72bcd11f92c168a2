/*
 * Runs getCards in a loader and returns the value, or any Exception caught, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader with no parameters. It calls getCards on the ServiceApi resolved under "getCards".
 */
public class GetCardsExecutor extends ClientLoader {

    public GetCardsExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        // Resolution and call share one try, so a failure in either becomes the loader's result
        // instead of an exception.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "getCards");
            return new ClientResult(storage.getCards());
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
