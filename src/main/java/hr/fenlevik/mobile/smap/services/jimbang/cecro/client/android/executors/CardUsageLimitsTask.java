/*
 * Fetches the usage limits of one card as a loader, and the reply or any raised exception comes
 * back as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getCardUsageLimitsData with the card id on the storage resolved as "getCardUsageLimitsData".
 */
public class CardUsageLimitsTask extends ClientLoader {
    private String cardId;

    /**
     * Keeps the card id for the later call; nothing validates it here, so it is forwarded exactly
     * as given.
     */
    public CardUsageLimitsTask(Context context, String cardId) {
        super(context);
        this.cardId = cardId;
    } // CardUsageLimitsTask

    @Override
    public ClientResult createClient() {
        // A ClassCastException from the cast is caught and wrapped here, the same as any failure
        // of the service call.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "getCardUsageLimitsData"))
                    .getCardUsageLimitsData(cardId));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // CardUsageLimitsTask
