package com.cyvaren.api;

/**
 * Reads a whole elementary file of the chip by its file id (BinaryFileReader).
 */
public interface SecureChannel {
    byte[] readFile(byte[] fid);
}
