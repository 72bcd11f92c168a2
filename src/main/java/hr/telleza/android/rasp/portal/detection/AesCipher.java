package hr.telleza.android.rasp.portal.detection;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a key from the Android key store (SymmetricKeyProvider). encrypt returns the 12-byte
 * IV followed by the cipher text; decrypt takes that form back. A null input gives null.
 */
public final class AesCipher {
    static final String TRANSFORMATION = "AES/GCM/NoPadding";
    static final int IV_LENGTH = 12;
    static final int TAG_BITS = 128;

    public final SecretKey key;

    public AesCipher(SecretKey key) {
        this.key = key;
    }

    public final byte[] encrypt(byte[] plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(plain);
            return ByteBuffer.allocate(iv.length + body.length).put(iv).put(body).array();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    public final byte[] decrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        if (data.length < IV_LENGTH) {
            throw new IllegalArgumentException("Cipher text too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(data, 0, IV_LENGTH)));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }
}
