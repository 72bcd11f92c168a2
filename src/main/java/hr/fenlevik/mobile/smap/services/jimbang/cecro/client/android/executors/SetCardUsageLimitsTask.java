/*
 * Submits new card usage limits as a loader: the CardLimits object goes to the service, and the
 * reply or the exception comes back in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardLimits;

/**
 * Loader that passes the CardLimits object to setCardUsageLimitsData on the storage resolved as
 * "setCardUsageLimitsData".
 */
public class SetCardUsageLimitsTask extends ClientLoader {
    private CardLimits usageLimits;

    /**
     * Holds the caller's CardLimits reference rather than a copy, so edits made to that object
     * before the call runs are part of what is sent.
     */
    public SetCardUsageLimitsTask(Context context, CardLimits usageLimits) {
        super(context);
        this.usageLimits = usageLimits;
    } // SetCardUsageLimitsTask

    @Override
    public ClientResult createClient() {
        // A failure at any step becomes a ClientResult that holds the exception.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "setCardUsageLimitsData"))
                    .setCardUsageLimitsData(usageLimits));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // SetCardUsageLimitsTask
