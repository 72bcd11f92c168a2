/*
 * Fetches a person's cards through ServiceApi.getCardholderCards and wraps the value, or any
 * Exception raised, in a ClientResult; WaitingDialogFragment creates this task in onCreateLoader
 * from its persId.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class CardholderCardsTask extends ClientLoader {
    public CardholderCardsTask(Context context, String persId) {
        super(context);
        this.persId = persId;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "getCardholderCards");
            return new ClientResult(svc.getCardholderCards(this.persId));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    /**
     * Passed unchanged to getCardholderCards; null is not checked here.
     */
    private String persId;
}
