package hr.telleza.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import hr.telleza.android.JimbaApplication;

/**
 * Definition of GCM util functions and data storage for the registration ID
 */
public abstract class GcmUtils {

    /**
     * Get the app version.
     *
     * @param context the application context
     * @return app version or 0 if not found
     */
    private static int getAppVersion(Context context) {

        // Returns 0 on failure; if the lookup fails both when storing and when reading, both sides
        // are 0 and the stored ID is still returned.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            Log.d("GCMUtils", "getAppVersion: exception");
            return 0;
        }
    }

    /**
     * Gets the stored FCM registration ID, if it was stored for the current app version.
     *
     * @param context the context
     * @return registration ID, or null if the app version has changed since it was stored.
     */
    public static String getRegistrationId(Context context) {

        final SharedPreferences prefs = getPreferences(context);
        // A missing version reads as -1, so the check fails before the first store. Example:
        // stored 41, current 42 clears both flags and returns null.
        int registeredVersion = prefs.getInt("fcmRegVersion", -1);
        int currentVersion = getAppVersion(context);
        // On a mismatch the old "fcmRegId" is left in storage but is not returned until
        // storeRegistrationId records the current version.
        if (registeredVersion != currentVersion) {

            // App version was changed, the registration flags are reset
            prefs.edit()
                 .putBoolean("registeredAnonymous", false)
                 .putBoolean("registeredPersonalized", false)
                 .commit();

            return null;
        }
        else {
            return prefs.getString("fcmRegId", null);
        }
    }

    /**
     * Retrieve the application's shared preferences.
     *
     * @param context the application context
     * @return shared preferences used for the registration data
     */
    private static SharedPreferences getPreferences(Context context) {

        return JimbaApplication.getLbsContext(context).getPreferences();
    }

    /**
     * Is the application registered as personalized?
     *
     * @param context Application context
     * @return <code>true</code> if we are registered as personalized, <code>false</code> otherwise.
     */
    public static boolean isRegisteredPersonalized(Context context) {

        final SharedPreferences prefs = getPreferences(context);
        return prefs.getBoolean("registeredPersonalized", false);
    }

    /**
     * Stores the FCM registration ID together with the current app version.
     *
     * @param context the application context
     * @param regId   registration ID; nothing is stored if it is null
     */
    public static void storeRegistrationId(Context context, String regId) {

        // A null ID leaves the previous ID and its version untouched.
        if (regId != null) {
            final SharedPreferences prefs = getPreferences(context);

            // Storing the version with the ID is what lets getRegistrationId discard the ID after
            // an app update.
            prefs.edit()
                    .putString("fcmRegId", regId)
                    .putInt("fcmRegVersion", getAppVersion(context))
                    .commit();
        }
    }

}
