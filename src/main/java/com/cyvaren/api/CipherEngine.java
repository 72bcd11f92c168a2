package com.cyvaren.api;

/**
 * 3DES-CBC and the ISO 9797-1 retail MAC used by BAC and secure messaging (DesCipher).
 */
public interface CipherEngine {
    byte[] encrypt3DesCbc(byte[] key, byte[] data, byte[] iv);

    byte[] decrypt3DesCbc(byte[] key, byte[] data, byte[] iv);

    /** Retail MAC over the data with a 16-byte key; pad says whether to pad the data first. */
    byte[] computeMac(byte[] key, byte[] data, boolean pad);

    byte[] xorBytes(byte[] a, byte[] b);

    /** Eight zero bytes. */
    byte[] zeroIv();
}
