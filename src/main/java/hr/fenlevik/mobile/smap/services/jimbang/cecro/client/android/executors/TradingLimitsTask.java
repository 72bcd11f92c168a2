/*
 * Calls ServiceApi.getTradingLimits, which takes no input, and wraps the response or any caught
 * Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class TradingLimitsTask extends ClientLoader {
    public TradingLimitsTask(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "getTradingLimits");
            return new ClientResult(svc.getTradingLimits());
        } catch (Exception ex) {
            // Returned rather than thrown, so whoever reads this loader's result sees the failure
            // as a ClientResult carrying the exception.
            return new ClientResult(ex);
        }
    }
}
