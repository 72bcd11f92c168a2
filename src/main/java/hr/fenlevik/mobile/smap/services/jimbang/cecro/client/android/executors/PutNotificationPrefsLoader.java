/*
 * Runs the putNotificationPrefs call for one person and card token. It returns the service
 * response, or the caught exception, as a ClientResult. The values are fixed at construction, so
 * each new set of preferences needs a new loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationPrefs;

/**
 * Loader that resolves ServiceApi under "putNotificationPrefs" and calls putNotificationPrefs with the
 * person, card token and settings.
 */
public class PutNotificationPrefsLoader extends ClientLoader {
    private String personId;
    private String cardToken;
    private CardNotificationPrefs cardPrefs;

    /**
     * Stores the references as given. Null values reach putNotificationPrefs unchanged.
     */
    public PutNotificationPrefsLoader(Context context, String personId,
                                String cardToken, CardNotificationPrefs cardPrefs) {
        super(context);
        this.personId = personId;
        this.cardToken = cardToken;
        this.cardPrefs = cardPrefs;
    }

    @Override
    public ClientResult createClient() {
        // Arguments are passed in this order: person id, card token, preferences. Failures in
        // resolution, the cast or the call are all caught, so the method returns an error
        // ClientResult instead of throwing.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "putNotificationPrefs")).putNotificationPrefs(personId, cardToken, cardPrefs));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
