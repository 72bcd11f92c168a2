/*
 * Runs setCloseCard in a loader, passing the stored pan to the service and returning the answer or
 * a caught Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader used by CloseCardFragment. It passes pan to setCloseCard on the ServiceApi resolved
 * under "setCloseCard".
 */
public class SetCloseCardExecutor extends ClientLoader {

    private String pan;

    public SetCloseCardExecutor(Context context, String pan) {
        super(context);
        this.pan = pan;
    }

    @Override
    public ClientResult createClient() {
        // Any failure in resolving or calling is caught and becomes the result, so no Exception
        // leaves this method.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "setCloseCard");
            return new ClientResult(storage.setCloseCard(pan));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
