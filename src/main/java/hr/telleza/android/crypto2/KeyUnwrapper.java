/*
 * Turns an encrypted key blob into a usable Key, using the secret key given at construction.
 * unwrapKey picks the path from the stored algorithm: AES128_KEY_WRAP goes to the AESWrap cipher,
 * and every other value goes to AES-CBC decryption of a blob that starts with its IV. Both paths
 * catch any failure and rethrow it as an unchecked RuntimeException.
 */
package hr.telleza.android.crypto2;

import java.nio.ByteBuffer;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyUnwrapper {

    private EncryptionAlgorithm wrapAlgorithm;
    private SecretKey secretKey;

    public KeyUnwrapper(EncryptionAlgorithm wrapAlgorithm, SecretKey secretKey) {
        this.wrapAlgorithm = wrapAlgorithm;
        this.secretKey = secretKey;
    }

    private Key decryptAesCbc(byte[] encryptedData) {
        try {
            // Split the leading IV from the encrypted key
            ByteBuffer byteBuffer = ByteBuffer.wrap(encryptedData);
            // The first 16 bytes are the IV and the rest is ciphertext, so a 48-byte input gives a
            // 16-byte IV and 32 bytes to decrypt; input shorter than 16 bytes fails on this read
            // and is rethrown as RuntimeException.
            byte[] iv = new byte[16];
            byteBuffer.get(iv);
            byte[] encryptedKey = new byte[encryptedData.length - 16];
            byteBuffer.get(encryptedKey);
            // Key is encrypted in CBC
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] unwrappedData = c.doFinal(encryptedKey);
            return new SecretKeySpec(unwrappedData, "AES");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private Key unwrapAesWrap(byte[] wrappedKey) {
        try {
            Cipher keyWrapCipher = Cipher.getInstance("AESWrap");
            keyWrapCipher.init(Cipher.UNWRAP_MODE, secretKey);
            // The unwrapped bytes come back as a secret key of the RAW algorithm.
            return keyWrapCipher.unwrap(wrappedKey, "RAW", Cipher.SECRET_KEY);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public final Key unwrapKey(byte[] encryptedData) {
        // A null wrapAlgorithm makes this switch throw NullPointerException before either path
        // runs.
        switch (wrapAlgorithm) {
            case AES128_KEY_WRAP:
                return unwrapAesWrap(encryptedData);

            default:
                return decryptAesCbc(encryptedData);
        }
    }
}
