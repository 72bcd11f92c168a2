/*
 * Runs the deleteConsent call for an account key and a consent key. It returns the service
 * response, or the caught exception, as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves ServiceApi under the "deleteConsent" key and calls deleteConsent with
 * both keys.
 */
public class DeleteConsentLoader extends ClientLoader {
    private String accountKey;
    private String consentKey;

    public DeleteConsentLoader(Context context, String accKey, String consKey) {
        super(context);
        accountKey = accKey;
        consentKey = consKey;
    }

    @Override
    public ClientResult createClient() {
        // Argument order matters: accountKey comes first and consentKey second. Both are passed
        // exactly as given to the constructor, null included.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "deleteConsent")).deleteConsent(accountKey, consentKey));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
