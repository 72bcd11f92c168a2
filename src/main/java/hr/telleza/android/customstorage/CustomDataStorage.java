/*
 * Wraps an app-private SharedPreferences file behind the AlternateStorageLib contract. Booleans
 * and strings are stored as they are, while byte arrays are stored as Base64 text and decoded on
 * load. Every write goes through commit, so it is on disk before the method returns.
 */
package hr.telleza.android.customstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;

public final class CustomDataStorage implements AlternateStorageLib {

    /**
     * Computed once when the class loads and shared by all instances, so every instance opens the
     * same preferences file.
     */
    private static String preferencesName = CodeGenerator.create().variantY().variantJx().variantH().variantP2().variantAb().variantAh().variantO().variantI().variantP2().variantI().variantS().variantP2().variantAb().variantG2().variantI().variantVx().variantAf().variantUx().variantG2().variantAf().variantF().variantH()
            .generateOrNull().toString();

    private final SharedPreferences preferences;

    public CustomDataStorage(final Context context) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /** returns the library version */
    public static String getVersion() {
        return "13.0.0";
    }

    @Override
    public final boolean exists(String tag) {
        return this.preferences.contains(tag);
    }

    @Override
    public final boolean loadBoolean(String tag) {
        // A missing tag reads as false, so exists is needed to tell absent from false.
        return this.preferences.getBoolean(tag, false);
    }

    @Override
    public final byte[] loadData(String tag) {
        // Returns null when the tag is absent. Otherwise the Base64 text is decoded back to bytes.
        String dataAsString = this.preferences.getString(tag, null);
        if (dataAsString != null) {
            return Base64.decode(dataAsString, Base64.DEFAULT);
        }
        return null;
    }

    @Override
    public final String loadString(String tag) {
        return this.preferences.getString(tag, null);
    }

    @Override
    public final boolean remove(String tag) {
        // The result only reflects whether an exception was thrown. The value returned by commit
        // is not checked.
        try {
            this.preferences.edit().remove(tag).commit();
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public final void save(String tag, boolean value) {
        this.preferences.edit().putBoolean(tag, value).commit();
    }

    @Override
    public final void save(String tag, String data) {
        this.preferences.edit().putString(tag, data).commit();
    }

    @Override
    public final void save(String tag, byte[] data) {
        // Encoded with Base64.DEFAULT, the same flag loadData uses to decode.
        this.preferences.edit().putString(tag, Base64.encodeToString(data, Base64.DEFAULT)).commit();
    }
}
