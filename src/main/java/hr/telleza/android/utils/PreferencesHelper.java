package hr.telleza.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept per user: each key is stored under the user's key, in the app's private file.
 */
public class PreferencesHelper {

    /** The activation confirmation code of the user (personalisation step 2). */
    public static final String confirmationCodeKey = "confirmationCode";
    /** Set once the user's e-mail has been asked for after activation. */
    public static final String firstSetEmailKey = "firstSetEmail";

    private static final String FILE = "userPrefs";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String userKey, String key, String value) {
        prefs(context).edit().putString(userKey + "_" + key, value).apply();
    }

    public void putBoolean(Context context, String userKey, String key, boolean value) {
        prefs(context).edit().putBoolean(userKey + "_" + key, value).apply();
    }

    /** null when nothing is stored. */
    public String getString(Context context, String userKey, String key) {
        return prefs(context).getString(userKey + "_" + key, null);
    }

    public boolean getBoolean(Context context, String userKey, String key) {
        return prefs(context).getBoolean(userKey + "_" + key, false);
    }
}
