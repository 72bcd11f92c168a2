package hr.telleza.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import hr.telleza.android.JimbaApplication;

/**
 * Keeps the push token stored by GcmUtils in step with the user on the device.
 */
public final class PushTokenManager {

    private PushTokenManager() {
    }

    /**
     * Stores a new token, or with null forgets the stored one (e.g. when the user is removed), so
     * the next start registers for push again.
     */
    public static void updateToken(Context context, String token) {
        if (token != null) {
            GcmUtils.storeRegistrationId(context, token);
            return;
        }
        SharedPreferences prefs = JimbaApplication.getLbsContext(context).getPreferences();
        prefs.edit()
                .remove("fcmRegId")
                .remove("fcmRegVersion")
                .putBoolean("registeredAnonymous", false)
                .putBoolean("registeredPersonalized", false)
                .commit();
    }
}
