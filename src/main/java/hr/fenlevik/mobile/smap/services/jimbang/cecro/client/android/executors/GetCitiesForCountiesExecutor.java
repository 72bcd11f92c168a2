/*
 * Loads the cities of one county through the ServiceApi when the loader runs and reports the
 * answer or the failure as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getCitiesForCounties with countyCode on the ServiceApi resolved under
 * "getCitiesForCounties".
 */
public class GetCitiesForCountiesExecutor extends ClientLoader {

    /**
     * The county code is sent exactly as given; no trimming or null check happens here.
     */
    private String countyCode;

    public GetCitiesForCountiesExecutor(Context context, String countyCode) {
        super(context);
        this.countyCode = countyCode;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getCitiesForCounties")).getCitiesForCounties(countyCode));
        } catch (Exception e) {
            // A throw from resolveStorage is caught here just like one from the service call.
            return new ClientResult(e);
        }
    }
}
