/*
 * Handles FCM callbacks: each incoming message is logged as JSON and passed to FcmMessageHandler
 * with the application context. Each non-empty new token is stored through GcmUtils; an empty one
 * makes the service ask FirebaseMessaging for the current token.
 */
package hr.telleza.android.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import hr.telleza.android.gcm.GcmUtils;

public class FirebaseMessagingServiceBG extends FirebaseMessagingService {

    /**
     * Last registration token seen by this service instance.
     */
    String token = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("notii_test", new Gson().toJson(remoteMessage));
        FcmMessageHandler.handleMessage(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        this.token = token;
        if (!TextUtils.isEmpty(token)) {
            GcmUtils.storeRegistrationId(this, this.token);
        } else if (TextUtils.isEmpty(this.token)) {
            FirebaseMessaging.getInstance().
                    getToken().addOnCompleteListener(this::handleTokenResult);
        }
    }

    private void handleTokenResult(Task<String> task) {
        // Stores only a successful, non-empty result; a failed task is only logged.
        if (task.isSuccessful() && task.getResult() != null) {
            this.token = task.getResult();
            if (!this.token.isEmpty()) {
                GcmUtils.storeRegistrationId(this, token);
            }
        } else {
            Log.d(FirebaseMessagingService.class.getSimpleName(), "onComplete: exception");
        }
    }
}
