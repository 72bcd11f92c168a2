/*
 * Encrypts a byte array with a fresh random AES key, then encrypts that key with an RSA public key
 * built from hex-encoded modulus and exponent strings. Failures are swallowed: a step that fails
 * leaves its output null in the returned payload instead of throwing.
 */
package hr.telleza.android.installationinfo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

 abstract class HybridCrypto {
    static EncryptedPayload encrypt(String aPublicKeyModulus, String aPublicKeyExponent, byte[] aDataToEncrypt) {
        // Generate AES key and IV vector
        SecureRandom randomProvider;
        try {
            // Falls back to the default SecureRandom when the SHA1PRNG provider is unavailable.
            randomProvider = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            randomProvider = new SecureRandom();
        }
        // 128 / 8 gives 16 bytes, which is a 128-bit AES key; the IV is also 16 random bytes.
        final byte[] aesKey = new byte[128 / 8];
        randomProvider.nextBytes(aesKey);
        final byte[] iv = new byte[128 / 8];
        randomProvider.nextBytes(iv);

        // Encrypt payload
        byte[] encryptedData = null;
        try {
            final Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            encryptedData = aes.doFinal(aDataToEncrypt);
        } catch (Exception ignored) {
        }

        // Encrypt AES key
        final byte[] encryptedKey = wrapKey(aesKey, aPublicKeyModulus, aPublicKeyExponent);

        return new EncryptedPayload(encryptedData, encryptedKey, iv);
    }

    private static byte[] wrapKey(byte[] aAesKey, String aPublicKeyModulus, String aPublicKeyExponent) {
        // Generate public key
        PublicKey publicKey = null;
        try {
            // Both strings are parsed in base 16, so an exponent of "10001" becomes 65537.
            final RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(aPublicKeyModulus, 16), new BigInteger(aPublicKeyExponent, 16));
            final Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(publicKeySpec);
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);

            // PKCS#1 padding wraps the 16-byte AES key; any exception returns null instead.
            return rsa.doFinal(aAesKey);
        } catch (Exception e) {
            return null;
        }
    }
}
