package com.obsatix.crypto;

import java.io.Closeable;

/**
 * Block Cipher
 */
public interface BlockCipher extends Closeable {

    /**
     * Encrypts data.
     *
     * @param data to be encrypted
     * @param key The key bytes.
     * @return the encrypted bytes
     * @throws CryptoException if encryption fails
     */
    byte[] encrypt(byte[] data, byte[] key) throws CryptoException;

    /**
     * Decrypts data.
     *
     * @param data to be decrypted
     * @param key The key bytes.
     * @return the decrypted bytes
     * @throws CryptoException if decryption fails
     */
    byte[] decrypt(byte[] data, byte[] key) throws CryptoException;
}
