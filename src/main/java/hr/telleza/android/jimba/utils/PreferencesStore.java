/*
 * Reads and writes app settings in two SharedPreferences: the private file "AsebaSave" holds a
 * dashboard order per user, and the default preferences hold the language.
 */
package hr.telleza.android.jimba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesStore {
    protected SharedPreferences defaultPrefs, appPrefs;
    protected SharedPreferences.Editor editor;

    public PreferencesStore(Context context) {
        appPrefs = context.getSharedPreferences("AsebaSave", Context.MODE_PRIVATE);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getDashboardOrder(String userId) {
        // The key is the user id followed by "dashboard_order", e.g. user 42 gives
        // "42dashboard_order". The method returns null when nothing is stored.
        return appPrefs.getString(String.format("%s%s", userId, "dashboard_order"), null);
    }

    public String getLanguage() {
        // Falls back to "ro" when no language is stored.
        return defaultPrefs.getString("list_languges", "ro");
    }

    public void setDashboardOrder(String userId, String dashboardOrder) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString(String.format("%s%s", userId, "dashboard_order"), dashboardOrder);
        editor.apply();
    }
}
