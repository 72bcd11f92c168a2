package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RcaListResult;
import hr.telleza.android.stub.ClientResult;

/**
 * Loader that asks "getRcaList" for the insurance products; no parameters.
 */
public class RcaListTask extends ClientLoader {


    public RcaListTask(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getRcaList")).getRcaList());
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
