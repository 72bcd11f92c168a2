/*
 * Makes sure an AES key exists in the Android Keystore under a given alias, creating one on the
 * first call, so later lookups by that alias find a key.
 */
package hr.telleza.android.rasp.portal.detection;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

public final class KeyStoreManager {

    public final KeyStore keyStore;

    public KeyStoreManager(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public final void ensureKeyExists(String keyAlias) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // An existing alias is left untouched, whatever key it holds, so repeated calls with the
        // same alias generate only once.
        if (!keyStore.containsAlias(keyAlias)) {
            KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key may only encrypt and decrypt with CBC and PKCS7 padding; with randomized
            // encryption not required, callers may supply their own IV.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(
                            keyAlias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .setRandomizedEncryptionRequired(false)
                            .build());

            // The generated key stays inside AndroidKeyStore; the returned SecretKey is discarded
            // and is read back later through keyStore.getKey.
            keyGenerator.generateKey();
        }
    }
}
