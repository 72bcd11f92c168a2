/*
 * Loads consent data for a device id: createClient resolves ServiceApi under "getConsent", passes
 * the stored deviceId and wraps the returned value in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class ConsentLoader extends ClientLoader {

    private String deviceId;

    public ConsentLoader(Context context, String deviceId) {
        super(context);

        this.deviceId = deviceId;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getConsent")).getConsent(deviceId));
        } catch (Exception e) {

            // Any exception is returned wrapped instead of propagating out of createClient.
            return new ClientResult(e);
        }
    }
}
