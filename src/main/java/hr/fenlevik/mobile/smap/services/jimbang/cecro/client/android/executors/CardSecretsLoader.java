/*
 * Requests card secrets for one card. It stores the card id, token, secret type and list of secret
 * ids given at construction, then passes them in that order to ServiceApi.getCardSecrets, resolved
 * for "getCardSecrets". The CardSecretsResponse or any caught exception is returned in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class CardSecretsLoader extends ClientLoader {

    private String cardId;
    private String cardToken;
    private String secretType;
    /**
     * This holds the caller's list reference, not a copy, so changes to that list before the call
     * runs are sent with it.
     */
    private ArrayList secretIds;

    public CardSecretsLoader(Context context, String cardId, String cardToken, String secretType, ArrayList secretIds) {
        super(context);
        this.cardId = cardId;
        this.cardToken = cardToken;
        this.secretType = secretType;
        this.secretIds = secretIds;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "getCardSecrets");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardSecretsResponse response = client.getCardSecrets(cardId,cardToken,secretType,secretIds);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
