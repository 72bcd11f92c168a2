/*
 * Asks the service for the Android secure-flag status without arguments. It resolves ServiceApi
 * under "getAndroidSecureFlagStatus" and wraps the DisabledFlag reply, or any caught exception, in
 * a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SecureFlagStatusLoader extends ClientLoader {


    public SecureFlagStatusLoader(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            // The operation name passed here must match the method invoked on the next line.
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "getAndroidSecureFlagStatus");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DisabledFlag response = client.getAndroidSecureFlagStatus();
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
