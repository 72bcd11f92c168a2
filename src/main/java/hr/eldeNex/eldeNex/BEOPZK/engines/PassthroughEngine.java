package hr.eldeNex.eldeNex.BEOPZK.engines;

import java.util.Arrays;

import hr.eldeNex.eldeNex.BEOPZK.cipher.EncryptionEngine;

/**
 * Engine that returns copies of the data passed in, unchanged.
 * The salt is ignored.
 */
public final class PassthroughEngine implements EncryptionEngine {
    /**
     * A single shared instance. The private constructor prevents any other instances.
     */
    private static final PassthroughEngine instance = new PassthroughEngine();

    private PassthroughEngine() { }

    public static PassthroughEngine getInstance(){
        return instance;
    }

    /***
     * close method; nothing to release
     */
    @Override
    public final void close(){

    }

    @Override
    public final byte[] decrypt(byte[] data, byte[] salt) {
        byte[] saltedData = new byte[data.length];
        // Returns a new array, so the caller can wipe either array without affecting the other.
        // Null data throws.
        return Arrays.copyOf(data, data.length);
    }

    @Override
    public final byte[] encrypt(byte[] data, byte[] salt) {
        byte[] saltedData = new byte[data.length];
        // SecretData.encryptWith wipes its plaintext after this returns. Only the copy keeps the
        // bytes.
        return Arrays.copyOf(data, data.length);
    }
}
