package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that sends the user id and flag to setUserActivePushNotification. The enabled flag is a boxed Boolean
 * and is not checked for null here.
 */
public class PushNotificationExecutor extends ClientLoader {
    private String userId;
    private Boolean enabled;

    public PushNotificationExecutor(Context context, String userId, Boolean enabled) {
        super(context);
        this.userId = userId;
        this.enabled = enabled;
    }

    @Override
    public hr.telleza.android.stub.ClientResult createClient() {
        ServiceApi client;
        try {
            client = (ServiceApi) resolveStorage(ServiceApi.class,
                    "setUserActivePushNotification");
            return new ClientResult(client.setUserActivePushNotification(userId, enabled));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
