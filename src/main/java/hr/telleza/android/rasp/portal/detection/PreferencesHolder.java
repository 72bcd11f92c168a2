/*
 * Wraps one SharedPreferences instance so it can be passed around; TokenManager keeps its
 * encrypted credentials there.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.SharedPreferences;

public final class PreferencesHolder {

    public final SharedPreferences sharedPreferences;

    public PreferencesHolder(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
