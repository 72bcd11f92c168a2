/*
 * Runs the getUserPersonalData call with no arguments. It returns the response, or the caught
 * exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader with no arguments. It resolves ServiceApi under "getUserPersonalData" and calls
 * getUserPersonalData.
 */
public class UserPersonalDataLoader extends ClientLoader {

    public UserPersonalDataLoader(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        // Failures from the lookup, the cast or the call are caught and come back as an error
        // ClientResult.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "getUserPersonalData")).getUserPersonalData());
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
