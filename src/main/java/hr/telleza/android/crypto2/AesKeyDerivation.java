/*
 * Turns a password, salt, iteration count and key length into an AES key using PBKDF2 with
 * HMAC-SHA1. create builds an instance through the private constructor, but derive is static and
 * uses no instance state.
 */
package hr.telleza.android.crypto2;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesKeyDerivation {

    /**
     * Asks for the SHA1PRNG generator only to pass it to the constructor, which stores nothing. If
     * the platform lacks that algorithm, the message is printed and the exception is rethrown
     * unchecked.
     */
    public static AesKeyDerivation create() {
        try {
            final SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            return new AesKeyDerivation(secureRandom);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("No such algorithm exception has been thrown SHA1PRNG" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * The spec's key length is in bits, as PBEKeySpec expects, so 128 yields a 16-byte key. Any
     * failure, such as an unknown algorithm or a bad spec, is printed and wrapped in
     * RuntimeException.
     */
    public static SecretKey derive(final DerivationSpec derivationSpec) {
        try {
            final PBEKeySpec keySpec = new PBEKeySpec(derivationSpec.getPassword().toCharArray(),
                    derivationSpec.getSalt(), derivationSpec.getIterationCount(), derivationSpec.getKeyLength());
            final SecretKeyFactory kf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            final SecretKey secretKey = kf.generateSecret(keySpec);
            // Relabels the raw derived bytes under the AES algorithm name so AES ciphers accept
            // them as a key.
            return new SecretKeySpec(secretKey.getEncoded(), "AES");
        } catch (Exception e) {
            System.out.println(
                    "Exception occurred during authentication data calculation!" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    private AesKeyDerivation(final SecureRandom secureRandom) {
        // Empty constructor
    }
}
