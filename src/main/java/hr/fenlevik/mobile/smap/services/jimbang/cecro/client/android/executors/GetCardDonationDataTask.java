/*
 * Fetches donation data for one card: createClient resolves the stored service, calls it with the
 * card id given at construction and wraps the value in a ClientResult. It wraps in the same way
 * whatever Exception the lookup, cast or call throws.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "getCardDonationData" and calls getCardDonationData
 * with cardId.
 */
public class GetCardDonationDataTask extends ClientLoader
{
    /**
     * Passed through unvalidated; an empty or null id goes to the service unchanged.
     */
    private String cardId;

    public GetCardDonationDataTask(Context context, String cardId) {
        super(context);
        this.cardId = cardId;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "getCardDonationData"))
                        .getCardDonationData(cardId));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
