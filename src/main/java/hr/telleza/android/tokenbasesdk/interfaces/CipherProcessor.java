package hr.telleza.android.tokenbasesdk.interfaces;

import java.io.Closeable;

/**
 * Extends Closeable, so callers should close it after use, for example with try-with-resources.
 */
public interface CipherProcessor extends Closeable {
    int getBlockSize();
    byte[] encrypt(byte[] mac, byte[] buffer);
    byte[] decrypt(byte[] dec, byte[] buffer);
}
