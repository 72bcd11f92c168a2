/*
 * Saves a standing order through the service as a loader, and returns the reply or the raised
 * exception inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;

/**
 * Loader that passes the StandingOrder to setStandingOrder through the "setStandingOrder" key.
 */
public class SetStandingOrderTask extends ClientLoader {
    private StandingOrder standingOrder;

    /**
     * The StandingOrder reference is held as given, so changes to that object before the loader
     * runs show up in the request.
     */
    public SetStandingOrderTask(Context context, StandingOrder standingOrder) {
        super(context);
        this.standingOrder = standingOrder;
    } // SetStandingOrderTask

    @Override
    public ClientResult createClient() {
        // A failure in the lookup, the cast or the call is caught and handed back as a
        // ClientResult.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "setStandingOrder"))
                    .setStandingOrder(standingOrder));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // SetStandingOrderTask
