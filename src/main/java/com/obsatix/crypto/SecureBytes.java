/*
 * Keeps a byte array only in encrypted form, under one random 32-byte key that the first
 * constructor call creates and every instance in the process then shares. use, equals and toString
 * decrypt into a temporary array and zero it before returning. recycle destroys the ciphertext,
 * after which use throws and equals reports false.
 */
package com.obsatix.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

public class SecureBytes {

    private static SecureRandom random;
    private static BlockCipher cipher;
    private static byte[] key;

    private boolean recycled;
    private byte[] encrypted;

    public SecureBytes() throws CryptoException {
        this(new byte[0]);
    }

    public SecureBytes(byte[] data) throws CryptoException {
        this.recycled = false;
        // The shared random source, cipher and key are created once under the class lock, so two
        // first constructions running at once cannot make two keys.
        synchronized (SecureBytes.class) {
            if (random == null) {
                random = new SecureRandom();
            }
            if (cipher == null) {
                cipher = new DefaultRandomizedCipher();
            }
            if (key == null) {
                key = new byte[32];
                random.nextBytes(key);
            }
        }
        this.encrypted = cipher.encrypt(data, key);
    }

    /**
     * Zeroes the array in place; a null array is ignored.
     */
    public static void wipe(byte[] data) {
        fill(data, (byte) 0);
    }

    public static void fill(byte[] data, byte c) {
        if (data == null) {
            return;
        }
        Arrays.fill(data, c);
    }

    private String asString() {
        try {
            // Any failure in decryption or decoding yields an empty string.
            char[] charArray = Utf8Codec.decodeUtf8(cipher.decrypt(encrypted, key));
            return new String(charArray);
        } catch (Exception e) {
            return "";
        }
    }

    public byte[] use(BlockCipher f) throws CryptoException {
        return useWithInput(f, null);
    }

    /**
     * f receives the plaintext as its first argument and input as its second, with input
     * defaulting to a one-byte zero array when null. The plaintext is zeroed in finally even when
     * f throws, so f must not keep a reference to it.
     */
    public byte[] useWithInput(BlockCipher f, byte[] input) throws CryptoException {
        byte[] decrypt;
        if (recycled) {
            throw new CryptoException(11);
        }

        if (input == null) {
            input = new byte[1];
        }

        decrypt = cipher.decrypt(encrypted, key);
        try {
            return f.encrypt(decrypt, input);
        } finally {
            wipe(decrypt);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SecureBytes)) {
            return false;
        }

        SecureBytes secureBytes = (SecureBytes) obj;
        // A recycled object is unequal to everything, itself included.
        if (recycled || secureBytes.recycled) {
            return false;
        }
        if (encrypted == null && secureBytes.encrypted == null) {
            return true;
        }
        // Ciphertexts of different lengths are judged unequal without decrypting.
        if (encrypted == null || secureBytes.encrypted == null || this.encrypted.length != secureBytes.encrypted.length) {
            return false;
        }

        byte[] decrypt = null;
        byte[] decrypt2 = null;
        try {
            decrypt = cipher.decrypt(encrypted, key);
            decrypt2 = cipher.decrypt(secureBytes.encrypted, key);
            if (decrypt.length != decrypt2.length) {
                return false;
            }

            // Returns at the first differing byte.
            for (int i = 0; i < decrypt.length; i++) {
                if (decrypt[i] != decrypt2[i]) {
                    return false;
                }
            }
            return true;
        } catch (CryptoException e) {
            return false;
        } finally {
            wipe(decrypt);
            wipe(decrypt2);
        }
    }

    /**
     * Calling this again only sets the flag again.
     */
    public void recycle() {
        if (encrypted != null) {
            wipe(encrypted);
            encrypted = null;
        }
        recycled = true;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The output holds the plaintext length, never its bytes.
        if (encrypted == null) {
            stringBuilder.append("null; ");
        } else {
            try {
                byte[] decrypt = cipher.decrypt(encrypted, key);
                stringBuilder.append("decrypted length: ");
                stringBuilder.append(decrypt.length);
                stringBuilder.append("; \n");
                wipe(decrypt);
            } catch (Exception unused) {
                stringBuilder.append("unable to decrypt; ");
                stringBuilder.append("\n");
            }
            stringBuilder.append("encrypted: ");
            stringBuilder.append(ByteArrayFormat.formatBytes(encrypted));
            stringBuilder.append("; \n");
        }
        stringBuilder.append("recycled: ");
        stringBuilder.append(recycled);
        stringBuilder.append("; \n");
        return stringBuilder.toString() + super.toString();
    }
}
