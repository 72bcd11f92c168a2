package hr.telleza.android.rasp.portal.detection;

import android.content.SharedPreferences;

/** The SDK's private preferences file ("application_storage"). */
public final class PreferencesHolder2 {
    public final SharedPreferences prefs;

    public PreferencesHolder2(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
