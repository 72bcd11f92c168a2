/*
 * Fetches the vignette list through ServiceApi, with no inputs. The list or the thrown exception
 * comes back in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class VignetteListExecutor extends ClientLoader {

    public VignetteListExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            // ServiceApi is resolved under "getVignetteList" on every call. Any Exception is
            // wrapped into the result rather than propagated.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"getVignetteList")).getVignetteList());
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
