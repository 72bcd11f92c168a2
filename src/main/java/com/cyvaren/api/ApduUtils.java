package com.cyvaren.api;

import android.util.Pair;

/**
 * BER/ISO 7816 byte helpers used by secure messaging and the file readers (BerCodec).
 */
public interface ApduUtils {
    /** ISO 9797-1 method 2 padding of b[off..off+len) to a multiple of n bits. */
    byte[] pad(byte[] b, int off, int len, int n);

    /** Removes ISO 9797-1 method 2 padding. */
    byte[] unpad(byte[] b);

    /** A BER length at the start of the bytes: (length, number of bytes it took). */
    Pair<Integer, Integer> decodeLength(byte[] array);

    /** Two bytes, big-endian, as an int. */
    int decodeShortLength(byte[] array);

    /** The bytes read as an unsigned number plus one (the send sequence counter). */
    byte[] incrementUnsigned(byte[] array);

    /** The BER length of the given value. */
    byte[] encodeLength(byte[] array);
}
