/*
 * Reads the notification preferences of one customer for one channel as a loader, and returns the
 * reply or any exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that passes customerId, then channel, to getNotificationPrefs through the
 * "getNotificationPrefs" key.
 */
public class NotificationPrefsTask extends ClientLoader {
    private String customerId;
    private String channel;

    /**
     * Both values are stored unchanged. Their order matters because getNotificationPrefs takes two
     * Strings, so swapping them would still compile.
     */
    public NotificationPrefsTask(Context context, String customerId, String channel) {
        super(context);
        this.customerId = customerId;
        this.channel = channel;
    }

    @Override
    public ClientResult createClient() {
        // Exceptions from the lookup, the cast or the call are wrapped here, not thrown.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "getNotificationPrefs"))
                    .getNotificationPrefs(customerId, channel));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // NotificationPrefsTask
