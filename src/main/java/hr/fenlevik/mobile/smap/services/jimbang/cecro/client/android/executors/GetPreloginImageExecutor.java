/*
 * Loads one prelogin image by id through a loader, with the reply or any Exception packed into a
 * ClientResult rather than thrown.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getPreloginImage with imageId on the ServiceApi resolved under
 * "getPreloginImage".
 */
public class GetPreloginImageExecutor extends ClientLoader {

    /**
     * Forwarded as is; a null or empty id is not rejected before the call.
     */
    private String imageId;

    public GetPreloginImageExecutor(Context context, String imageId) {
        super(context);
        this.imageId = imageId;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getPreloginImage")).getPreloginImage(imageId));
        } catch (Exception e) {
            // Because every Exception ends here, createClient itself never throws one.
            return new ClientResult(e);
        }
    }
}
