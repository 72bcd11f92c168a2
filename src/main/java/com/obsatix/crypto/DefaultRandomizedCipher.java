/*
 * Supplies RandomizedCipher with a fresh random password, salt and IV, all drawn from the shared
 * SecureRandom during init, so its ciphertext can be decrypted only by the same instance.
 */
package com.obsatix.crypto;

public final class DefaultRandomizedCipher extends RandomizedCipher {
    public DefaultRandomizedCipher() throws CryptoException {
    }

    @Override
    public char[] passwordChars() {
        byte[] bt = new byte[256];
        try {
            random.nextBytes(bt);
            return Base64Codec.encodeBase64(bt, false);
        } catch (Exception ex) {
            return null;
        } finally {
            // The raw bytes are wiped even when encoding fails and null is returned.
            SecureBytes.wipe(bt);
        }
    }

    @Override
    public byte[] salt() {
        return random.generateSeed(16);
    }

    @Override
    public byte[] iv() {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }
}
