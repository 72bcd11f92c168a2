/*
 * Runs extendedLogin as a loader and returns its outcome in a ClientResult, holding either the
 * returned value or the caught exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader with no parameters. It calls extendedLogin on the ServiceApi resolved under
 * "extendedLogin".
 */
public class ExtendedLoginExecutor extends ClientLoader {

    public ExtendedLoginExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        // Nothing is thrown from here: any Exception from resolving the storage or from the call
        // is wrapped as the result.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "extendedLogin");
            return new ClientResult(storage.extendedLogin());
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
