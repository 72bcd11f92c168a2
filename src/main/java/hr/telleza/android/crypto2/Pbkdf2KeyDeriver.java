/*
 * Derives key bytes from a password with PBKDF2-HMAC-SHA1, reading salt length, iteration count
 * and key length from text constants generated at class load. Each call draws a fresh random salt,
 * which is cleared afterward and not returned. Two calls with the same password therefore produce
 * different keys.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Pbkdf2KeyDeriver implements KeyDeriver {
    /**
     * Held as text and parsed with Integer.parseInt on every call; salt length counts bytes, while
     * key length counts bits as PBEKeySpec expects.
     */
    private static final SecretCharBuffer saltLength;
    private static final SecretCharBuffer iterationCount;
    private static final SecretCharBuffer keyLength;
    private final SecureRandom random = new SecureRandom();

    @Override
    public final SecretBytes deriveKey(SecretCharBuffer password) throws TokenBaseException {
        byte[] salt = new byte[Integer.parseInt(saltLength.toString())];
        this.random.nextBytes(salt);
        int iterations = Integer.parseInt(iterationCount.toString());
        int keyBits = Integer.parseInt(keyLength.toString());
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, keyBits);
        SecretKeyFactory factory;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        } catch (NoSuchAlgorithmException e) {
            // -31 means PBKDF2WithHmacSHA1 is unavailable; a failure while generating the secret
            // gives -32 instead.
            throw new TokenBaseException(-31);
        }

        Key key;
        try {
            key = factory.generateSecret(spec);
        } catch (GeneralSecurityException e) {
            throw new TokenBaseException(-32);
        }

        // The encoded key bytes are wrapped before the salt is cleared; the salt itself is never
        // part of the result.
        SecretBytes derivedKey = new SecretBytes(key.getEncoded());
        DataUtils.clearBytes(salt);
        return derivedKey;
    }

    static {
        saltLength = CodeGenerator.create().variantAm().variantN().variantZx().generateOrNull();
        iterationCount = CodeGenerator.create().variantAq().variantB().variantB().variantB().generateOrNull();
        keyLength = CodeGenerator.create().variantAm().variantN().variantZx().generateOrNull();
    }
}
