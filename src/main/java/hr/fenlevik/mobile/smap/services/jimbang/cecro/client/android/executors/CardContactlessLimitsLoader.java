/*
 * Loads the contactless limits of one card: createClient resolves ServiceApi under
 * "getCardContactlessLimits", calls it with the card id given at construction and wraps the value
 * in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class CardContactlessLimitsLoader extends ClientLoader {

    private String cardId;

    public CardContactlessLimitsLoader(Context context, String cardId) {
        super(context);

        this.cardId = cardId;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getCardContactlessLimits")).getCardContactlessLimits(cardId));
        } catch (Exception e) {

            // Exceptions from resolving or calling come back inside the ClientResult and are not
            // thrown.
            return new ClientResult(e);
        }
    }
}
