/*
 * Manages one AES key in the given KeyStore under a fixed alias and hands out ciphers bound to
 * that key. The constructor loads the store, hasKey checks for the alias, and generateKey creates
 * the key. The two cipher methods initialise AES/CBC/PKCS7 ciphers with the key, so a key must
 * exist before either of them succeeds. Each failure is rethrown as a TokenBaseException: -123 for
 * every step except decryption setup, which uses -124.
 */
package hr.telleza.android.biometricssdk;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import hr.telleza.android.crypto2.DataModelConstants;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

final class KeyStoreHelper {

    /**
     * hasKey reads this field, while the other methods read the same constant directly, so all of
     * them refer to one key.
     */
    private static final SecretCharBuffer keyAlias = DataModelConstants.quinaryEndpoint;

    private final KeyStore keyStore;

    KeyStoreHelper(KeyStore keyStore) throws TokenBaseException {
        this.keyStore = keyStore;
        try {
            // A KeyStore must be loaded before containsAlias or getKey can be called. Here it is
            // loaded with no load parameter.
            keyStore.load(null);
        } catch (Exception e) {
            throw new TokenBaseException(-123);
        }
    }

    final boolean hasKey() throws TokenBaseException {
        try {
            return keyStore.containsAlias(keyAlias.toString());
        } catch (KeyStoreException e) {
            throw new TokenBaseException(-123);
        }
    }

    final void generateKey() throws TokenBaseException {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, DataModelConstants.senaryEndpoint.toString());
            // setUserAuthenticationRequired(true) makes the key unusable until the user
            // authenticates, so ciphers from this class only work after that step. The key
            // supports both encryption and decryption, with CBC mode and PKCS7 padding.
            keyGenerator.init(new KeyGenParameterSpec.Builder(DataModelConstants.quinaryEndpoint.toString(), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new TokenBaseException(-123);
        }
    }

    final Cipher createEncryptCipher() throws TokenBaseException {
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // No IV is passed, so the cipher creates its own. The caller must keep cipher.getIV()
            // (16 bytes for AES) in order to decrypt later. If no key has been generated,
            // initialisation fails and -123 is thrown.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(DataModelConstants.quinaryEndpoint.toString(), null));
            return cipher;
        } catch (Exception e) {
            throw new TokenBaseException(-123);
        }
    }

    /** The decrypt counterpart of createEncryptCipher, for data encrypted with the given IV. */
    final Cipher createDecryptCipher(byte[] iv) throws TokenBaseException {
        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // iv must be the 16-byte IV produced by the encrypt cipher. A wrong length or a
            // missing key ends in -124.
            cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore.getKey(DataModelConstants.quinaryEndpoint.toString(), null), new javax.crypto.spec.IvParameterSpec(iv));
            return cipher;
        } catch (Exception e) {
            throw new TokenBaseException(-124);
        }
    }
}
