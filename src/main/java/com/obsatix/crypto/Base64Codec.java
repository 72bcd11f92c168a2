/*
 * Encodes bytes into standard Base64 chars with '=' padding, optionally inserting CRLF so no line
 * exceeds 76 chars. Whole 3-byte groups go through the main loop, and any one or two leftover
 * bytes are padded and written into the last four slots of the output array.
 */
package com.obsatix.crypto;

import java.util.Arrays;

public abstract class Base64Codec {

    private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] base64DecodeTable = new int[256];
    static {
        Arrays.fill(base64DecodeTable, -1);
        for (int i = 0; i < base64Alphabet.length; i++) {
            base64DecodeTable[base64Alphabet[i]] = i;
        }
        base64DecodeTable['='] = 0;
    }

    /**
     * Encode bytes to Base64.
     *
     *
     * @param data The data to encode.
     * @param splitLines If <code>true</code>, lines are split every 76 characters.
     * @return The array containing the Base64 encoded data.
     */
    public static final char[] encodeBase64(byte[] data, boolean splitLines) {

        // Null and empty input both yield an empty array rather than an exception.
        final int len = data != null ? data.length : 0;

        if (len == 0) {
            return new char[0];
        }

        // len2 counts the bytes in whole 3-byte groups and len3 the padded output length; for
        // len=5, len2=3 and len3=8.
        final int len2 = (len / 3) * 3;
        final int len3 = (((len - 1) / 3) + 1) << 2;
        // Two chars are reserved per line break: len3=80 gives (79/76)<<1 = 2 extra slots, one
        // CRLF.
        final int lineCount = splitLines ? ((len3 - 1) / 76) << 1 : 0;
        final char[] out = new char[len3 + lineCount];

        int outIndex = 0;

        for (int i = 0, lineIter = 0; i < len2; ) {

            int i0 = data[i++] & 0xff;
            int i1 = data[i++] & 0xff;
            int i2 = data[i++] & 0xff;
            // Three bytes pack into 24 bits, which are read out as four 6-bit alphabet indexes.
            int i3 = (i0 << 16) | (i1 << 8) | i2;

            out[outIndex] = base64Alphabet[(i3 >>> 18) & 0x3f];
            out[outIndex + 1] = base64Alphabet[(i3 >>> 12) & 0x3f];
            out[outIndex + 2] = base64Alphabet[(i3 >>> 6) & 0x3f];
            out[outIndex + 3] = base64Alphabet[i3 & 0x3f];

            outIndex += 4;

            // 19 groups of 4 chars make one 76-char line
            if (splitLines && ++lineIter == 19 && outIndex < out.length - 2) {

                // A break is written only when chars still follow it, so an output of exactly 76
                // chars gets no trailing CRLF.
                out[outIndex] = '\r';
                out[outIndex + 1] = '\n';

                lineIter = 0;

                outIndex += 2;
            }
        }

        final int remaining = len - len2;

        if (remaining > 0) {
            // Leftover bytes are shifted so the 6-bit slices line up: a single byte 0xFF gives
            // i3=0x3FC00 and the output "/w==".
            int i0 = data[len2] & 0xff;
            int i1 = remaining == 2 ? (data[len - 1] & 0xff) << 2 : 0;

            int i3 = (i0 << 10) | i1;

            out[out.length - 4] = base64Alphabet[i3 >> 12];
            out[out.length - 3] = base64Alphabet[(i3 >>> 6) & 0x3f];
            out[out.length - 2] = remaining == 2 ? base64Alphabet[i3 & 0x3f] : '=';
            out[out.length - 1] = '=';
        }

        return out;
    }


}
