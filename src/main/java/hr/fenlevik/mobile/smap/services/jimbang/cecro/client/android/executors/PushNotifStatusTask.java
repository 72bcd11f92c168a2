package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Asks getPushNotifStatus about the account id list via "getPushNotifStatus". The list is kept by
 * reference, so changes the caller makes before the load runs are sent.
 */
public class PushNotifStatusTask extends ClientLoader{

	private ArrayList accountIds;
	
    public PushNotifStatusTask(Context context, ArrayList accountIds) {
        super(context);
        this.accountIds = accountIds;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"getPushNotifStatus");
            return new ClientResult(service.getPushNotifStatus(accountIds));
        }
        catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
