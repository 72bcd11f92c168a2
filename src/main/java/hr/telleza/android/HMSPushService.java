/*
 * Push service for HMS. Each incoming message is logged and handed to PushNotificationHelper for
 * display. Each new token is stored in SessionPreferences and, when the application holds a
 * TokenProvider, is registered with the server through a RegisterPushTask.
 */
package hr.telleza.android;

import android.util.Log;

import androidx.loader.content.Loader;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import hr.telleza.android.utils.TokenProvider;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.KeyValue;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.RegisterPushTask;

import java.util.ArrayList;
import java.util.List;

public class HMSPushService extends HmsMessageService implements Loader.OnLoadCompleteListener {
    private void registerPushToken(String token) {
        SessionPreferences sessionStore = new SessionPreferences(getApplicationContext());
        sessionStore.setHMSToken(token);

        TokenProvider tokenProvider = ((JimbaApplication)getApplication()).getToken();
        if (tokenProvider != null) {
            // The token is sent under the "PushHandle" key.
            ArrayList<KeyValue> data = new ArrayList<>();
            data.add(new KeyValue("PushHandle", token));
            Loader loadRegisterTask = new RegisterPushTask(getApplicationContext(), data, null);
            // The listener id 5 ties completion to onLoadComplete, which ignores the result.
            loadRegisterTask.registerListener(5, this);
            loadRegisterTask.startLoading();
        }
    }

    @Override
    public void onLoadComplete(Loader loader, Object o) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Logs the full data map of each message at debug level.
        Log.d("Mgd", "onMessageReceived: " + remoteMessage.getData().toString());
        PushNotificationHelper.showNotification(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        registerPushToken(s);
    }
}
