/*
 * Byte-array encrypt and decrypt contract that reports its block size and throws
 * TokenBaseException on failure; as a Closeable it should be closed after use.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.Closeable;

public interface CipherProcessor extends Closeable {
    int getBlockSize() throws TokenBaseException;
    byte[] encrypt(byte[] mac, byte[] buffer) throws TokenBaseException;
    byte[] decrypt(byte[] dec, byte[] buffer) throws TokenBaseException;
}
