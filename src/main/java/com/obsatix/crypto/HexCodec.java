/*
 * Converts bytes to uppercase hex, two chars per byte, e.g. {0x0A, -79} gives "0AB1"; null input
 * returns null.
 */
package com.obsatix.crypto;

public abstract class HexCodec {

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        final int length = bytes.length;
        final char[] result = new char[length << 1];

        for (int i = 0; i < length; i++) {
            // Masking before the shift avoids sign extension: byte -1 gives index 15, not an
            // out-of-range value.
            result[i << 1] = hexDigits[(bytes[i] & 0xf0) >>> 4];
            result[(i << 1) + 1] = hexDigits[bytes[i] & 0xf];
        }
        return new String(result);
    }
}
