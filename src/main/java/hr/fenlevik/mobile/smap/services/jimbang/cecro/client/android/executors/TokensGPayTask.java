/*
 * Fetches tokens for one card, tied to a reference id, as a loader whose ClientResult holds the
 * reply or the exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that sends cardId, then referenceId, to getTokensGPay on the storage resolved as
 * "getTokensGPay".
 */
public class TokensGPayTask extends ClientLoader {
    private String cardId;
    private String referenceId;

    /**
     * cardId and referenceId are both Strings, so the compiler does not check their order; they
     * are forwarded in the order they are stored.
     */
    public TokensGPayTask(Context context, String cardId, String referenceId) {
        super(context);
        this.cardId = cardId;
        this.referenceId = referenceId;
    }

    @Override
    public ClientResult createClient() {
        // Any exception from the storage lookup, the cast or the call is caught and wrapped here.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "getTokensGPay"))
                    .getTokensGPay(cardId, referenceId));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // TokensGPayTask
