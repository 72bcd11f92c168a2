package hr.telleza.android.rasp.portal.detection;

/**
 * The storage key is loaded once, in the constructor, under the fixed name
 * "secureApplicationStorage".
 */
public final class SecureStorageHolder {

    public final PreferencesHolder2 prefs;
    public final AesCipher secureStorage;

    public SecureStorageHolder(
            SymmetricKeyProvider symmetricKeyProvider,
            PreferencesHolder2 prefs
    ) {
        this.prefs = prefs;
        this.secureStorage = symmetricKeyProvider.loadSymmetricKey("secureApplicationStorage");
    }
}
