/* Stand-in for Huawei Push Kit (com.huawei.hms:push), not served by the registry. The push service base; no HMS Core stands behind it, so nothing calls it. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) { }

    public void onNewToken(String token) { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
