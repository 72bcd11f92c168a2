/*
 * Records one consent value through the ServiceApi when the loader runs and hands back the reply
 * or any Exception as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls setConsent with consentId then consentValue on the ServiceApi resolved
 * under "setConsent".
 */
public class SetConsentExecutor extends ClientLoader {

    private String consentId;
    /**
     * Both values are Strings sent by position, so swapping consentId and consentValue at a call
     * site still compiles.
     */
    private String consentValue;

    public SetConsentExecutor(Context context, String consentId, String consentValue) {
        super(context);
        this.consentId = consentId;
        this.consentValue = consentValue;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setConsent")).setConsent(consentId, consentValue));
        } catch (Exception e) {
            // Errors are returned, not thrown.
            return new ClientResult(e);
        }
    }
}
