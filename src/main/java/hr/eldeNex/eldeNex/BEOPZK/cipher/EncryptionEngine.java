package hr.eldeNex.eldeNex.BEOPZK.cipher;

import java.io.Closeable;

import hr.app.core.crypto.errors.CryptoException;

/**
 * Basic interface for encryption engines that take a salt.
 */
public interface EncryptionEngine extends Closeable {
    byte[] decrypt(byte[] data, byte[] salt) throws CryptoException;
    /**
     * Each implementation decides what the salt does. AbstractAesEngine XORs it over the
     * plaintext, and PassthroughEngine ignores it.
     */
    byte[] encrypt(byte[] data, byte[] salt) throws CryptoException;
}
