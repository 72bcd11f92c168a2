/*
 * Looks up an AES key in the keystore, creating it on first use, and wraps it in an AesCipher.
 */
package hr.telleza.android.rasp.portal.detection;

import javax.crypto.SecretKey;

public final class SymmetricKeyProvider {

    public final KeyStoreManager keyStoreManager;

    public SymmetricKeyProvider(KeyStoreManager keyStoreManager) {
        this.keyStoreManager = keyStoreManager;
    }

    public final AesCipher loadSymmetricKey(String alias)  {
        KeyStoreManager keyStoreManager = this.keyStoreManager;
        SecretKey key;
        try {
            // The keystore alias is the given alias with "_aes" appended, e.g. "session" becomes
            // "session_aes".
            String symmetricKeyAlias = alias.concat("_aes");
            keyStoreManager.ensureKeyExists(symmetricKeyAlias);
            key = SecretKey.class.cast(keyStoreManager.keyStore.getKey(symmetricKeyAlias, null));
        } catch (Exception e) {
            throw new RuntimeException("Error getting symmetric secret key");
        }
        return new AesCipher(key);
    }
}
