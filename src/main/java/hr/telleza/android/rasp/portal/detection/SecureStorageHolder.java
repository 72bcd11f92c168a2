package hr.telleza.android.rasp.portal.detection;

/**
 * The storage key is loaded once, in the constructor, under the fixed name
 * "secureApplicationStorage".
 */
public final class SecureStorageHolder {

    public final PreferencesHolder2 preferences;
    public final AesCipher cipher;

    public SecureStorageHolder(
            SymmetricKeyProvider symmetricKeyProvider,
            PreferencesHolder2 prefs
    ) {
        this.preferences = prefs;
        this.cipher = symmetricKeyProvider.loadSymmetricKey("secureApplicationStorage");
    }

    /** The decrypted bytes stored under key, or null when nothing is stored. */
    public final byte[] read(String key) {
        String stored = preferences.prefs.getString(key, null);
        return stored == null ? null : cipher.decrypt(android.util.Base64.decode(stored, android.util.Base64.NO_WRAP));
    }

    /** Encrypts data and stores it under key. */
    public final void write(String key, byte[] data) {
        preferences.prefs.edit().putString(key, android.util.Base64.encodeToString(cipher.encrypt(data), android.util.Base64.NO_WRAP)).apply();
    }
}
