package hr.eldeNex.eldeNex.BEOPZK.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import hr.eldeNex.eldeNex.BEOPZK.cipher.EncryptionEngine;
import hr.eldeNex.eldeNex.BEOPZK.engines.PassthroughEngine;
import hr.eldeNex.eldeNex.BEOPZK.engines.RandomisedEngine;
import hr.app.core.crypto.errors.CryptoException;

/**
 * Class for tracking encrypted data in-memory.
 * Contains byte array of encrypted data, ability to permanently wipe data.
 */
public final class SecretData {
    /**
     * Shared by every instance and created lazily by the first constructor call.
     */
    private static SecureRandom random;
    private static EncryptionEngine engine;
    /**
     * A 32-byte random value passed to the engine as its salt. AbstractAesEngine XORs it
     * cyclically over the padded plaintext, so byte i uses key[i % 32].
     */
    private static byte[] key;

    boolean recycled = false;
    byte[] encrypted;

    /**
     * Creates a default SecretData with no contents.
     * @throws CryptoException for unexpected errors
     */
    public SecretData() throws CryptoException {
        // An empty array still encrypts to a one-byte header plus one full block: 0 bytes gives 1
        // + 16 = 17 bytes.
        this(new byte[0]);
    }

    /**
     * Wraps the provided data into an instance of SecretData.
     * The data is encrypted with a random key shared by all instances.
     * @param data - data to be wrapped
     * @throws CryptoException for unexpected errors
     */
    public SecretData(byte[] data) throws CryptoException {
        if(random == null) {
            try {
                random = SecureRandom.getInstance("SHA1PRNG");
            }
            catch(NoSuchAlgorithmException e) {
                throw new CryptoException(-1);
            }
        }
        if(engine == null) {
            engine = new RandomisedEngine();
        }
        if(key == null) {
            // Created once, so every instance shares one key and the engine can decrypt any
            // instance's bytes.
            key = new byte[32];
            random.nextBytes(key);
        }
        encrypted = engine.encrypt(data, key);
        recycled = false;
    }

    /**
     * Replaces the contents of the provided byte array with zeroes.
     * @param data
     */
    public static void wipe(byte[] data) {
        // Null is accepted so that finally blocks can wipe buffers that were never assigned, such
        // as those in equals when decrypt throws.
        if(data == null) {
            return;
        }
        for(int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    /**
     * Decrypts the contained data and encrypts it again with the given engine,
     * using a fixed one-byte salt.
     * @param pass
     * @return the data as produced by the given engine
     * @throws CryptoException if this instance is recycled or on encryption error
     */
    public final byte[] encryptWith(PassthroughEngine pass) throws CryptoException {
        if(recycled) {
            throw new CryptoException(11);
        }
        // XOR with a single zero byte leaves the data unchanged.
        byte[] salt = new byte[]{0};
        // This runs outside the try, so if decrypt throws there is no plaintext buffer to wipe.
        byte[] decrypted = engine.decrypt(encrypted, key);
        try {
            // The passthrough result is a separate copy, so it survives the wipe below.
            return pass.encrypt(decrypted, salt);
        }
        finally{
            // wipe unencrypted bytes
            wipe(decrypted);
        }
    }

    /**
     * Compares the decrypted contents of two SecretData.
     * Recycled instances are never equal.
     * @param obj
     * @return true if the SecretData are equal, false otherwise
     */
    @Override
    public final boolean equals(Object obj) {
        // checks
        if(obj == null || !(obj instanceof SecretData)) {
            return false;
        }
        SecretData s = (SecretData) obj;
        // This runs before any identity check, so a recycled instance is not equal even to itself.
        if(recycled || s.recycled) {
            return false;
        }
        if(encrypted == null && s.encrypted == null) {
            return true;
        }
        if(encrypted == null || s.encrypted == null) {
            return false;
        }
        // Equal plaintexts always give equal ciphertext lengths, because the header size and block
        // count depend only on the data length. A length mismatch can therefore return early
        // without decrypting.
        if(encrypted.length != s.encrypted.length) {
            return false;
        }

        // intermediary buffers for the decrypted contents
        byte[] decrypted = null;
        byte[] other     = null;

        try {
            // compare byte-by-byte
            decrypted = engine.decrypt(encrypted, key);
            other = engine.decrypt(s.encrypted, key);
            if(decrypted.length != other.length) {
                return false;
            }
            for(int i = 0; i < decrypted.length; i++) {
                if (decrypted[i] != other[i]) {
                    return false;
                }
            }
            return true;
        }
        catch(CryptoException e) {
            // A decryption failure counts as not equal, so equals never throws CryptoException.
            return false;
        }
        finally {
            // wipe both decrypted buffers
            wipe(decrypted);
            wipe(other);
        }
    }

    /**
     * Based only on the ciphertext length, which equal contents always share.
     * @return hash code consistent with equals
     */
    @Override
    public final int hashCode() {
        return encrypted == null ? 0 : encrypted.length;
    }

    @Override
    public final String toString() {
        StringBuilder build = new StringBuilder();
        if(encrypted == null){
            build.append("null; ");
        }
        else {
            try {
                // decrypt original, print only its length
                byte[] decrypted = engine.decrypt(encrypted, key);
                build.append("decrypted length: ");
                build.append(decrypted.length);
                build.append("; \n");
                wipe(decrypted);
            }
            catch(Exception e) {
                build.append("unable to decrypt; ");
                build.append("\n");
            }
            build.append("encrypted: ");
                build.append("TODO");

            build.append("; \n");
        }
        build.append("recycled: ");
            build.append(recycled);
        build.append("; \n");
        // Adds the default Object form, the class name and hash, after the fields.
        return build.toString() + super.toString();
    }
}
