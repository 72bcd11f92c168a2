/*
 * Encrypts and decrypts byte arrays with an AES key held in the Android Keystore under one fixed
 * alias, and creates that key during construction if it is absent. encrypt returns the IV followed
 * by the GCM ciphertext and tag. decrypt expects that layout, taking the first 12 bytes as the IV
 * and checking a 128-bit tag. Failures in these operations are rethrown as PortalException. sha256
 * is an independent helper that returns the hex form of a string's digest.
 */
package hr.telleza.android.rasp.portal.detection;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class KeystoreCipher {
    public final KeyStore keyStore;

    public KeystoreCipher() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            // load(null) must be called before any other KeyStore call; AndroidKeyStore takes no
            // input stream.
            keyStore.load(null);

            // The key is generated only when the alias is missing, so later instances reuse it and
            // data encrypted earlier stays decryptable.
            if (!keyStore.containsAlias("AndroidKeyStoreAlias")) {
                generateKey();
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            throw new PortalException("Unable to perform crypto action.", e);
        }
    }

    public final byte[] encrypt(byte[] plain) {
        byte[] result;

        try {
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("AndroidKeyStoreAlias", null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is supplied, so the Keystore generates one; for AES/GCM it is 12 bytes long,
            // which matches what decrypt strips off.
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    entry.getSecretKey()
            );
            byte[] encrypted = cipher.doFinal(plain);
            byte[] iv = cipher.getIV();
            // For example, 20 plain bytes produce 36 bytes from doFinal (the data plus a 16-byte
            // tag), so the result is 48 bytes.
            result = new byte[encrypted.length + iv.length];

            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        } catch (Throwable e) {
            throw new PortalException("Failed to encrypt data.", e);
        }

        return result;
    }

    public final byte[] decrypt(byte[] cipher) {
        byte[] decrypted;

        try {
            SecretKey secretKey = ((KeyStore.SecretKeyEntry) keyStore.getEntry("AndroidKeyStoreAlias", null)).getSecretKey();
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // If the input is shorter than 12 bytes, the second copyOfRange throws. A different
            // key or altered bytes fail the tag check in doFinal; either way the error surfaces as
            // PortalException.
            byte[] iv = Arrays.copyOfRange(cipher, 0, 12);
            byte[] encrypted = Arrays.copyOfRange(cipher, 12, cipher.length);

            c.init(
                    Cipher.DECRYPT_MODE,
                    secretKey,
                    new GCMParameterSpec(128, iv)
            );

            decrypted = c.doFinal(encrypted);
        } catch (Throwable e) {
            throw new PortalException("Failed to decrypt data.", e);
        }

        return decrypted;
    }

    /**
     * Static and called from the constructor. The spec limits the key to GCM with no padding, for
     * both encryption and decryption, matching the cipher transformation used above.
     */
    public static void generateKey() {
        try {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
            );

            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(
                            "AndroidKeyStoreAlias",
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
            );

            keyGenerator.generateKey();
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new PortalException("Unable to perform crypto action.", e);
        }
    }

    public static String sha256(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            digest.update(input.getBytes());

            return HexCodec.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new PortalException("Unable to perform crypto action.", e);
        }
    }
}
