/*
 * Queries vignette data by id and plate number when the loader runs; the answer, or any Exception
 * thrown while resolving or calling, comes back as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getVignetteData with vignetteId then plateNumber on the ServiceApi resolved
 * under "getVignetteData".
 */
public class GetVignetteDataExecutor extends ClientLoader {

    private String vignetteId;
    /**
     * Kept until createClient runs and sent unchanged as the second argument, after vignetteId.
     */
    private String plateNumber;

    public GetVignetteDataExecutor(Context context, String vignetteId, String plateNumber) {
        super(context);
        this.vignetteId = vignetteId;
        this.plateNumber = plateNumber;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getVignetteData")).getVignetteData(vignetteId, plateNumber));
        } catch (Exception e) {
            // The Exception is wrapped and never rethrown.
            return new ClientResult(e);
        }
    }
}
