package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Takes no input; calls mntCheck on the service stored under "mntCheck" and returns either
 * its value or the caught exception.
 */
public class MntCheckTask extends ClientLoader{
	
    public MntCheckTask(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"mntCheck");
            return new ClientResult(service.mntCheck());
        }
        catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
