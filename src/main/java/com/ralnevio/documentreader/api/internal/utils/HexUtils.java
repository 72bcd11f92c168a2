/*
 * Converts bytes to an uppercase hex string, two characters per byte.
 */
package com.ralnevio.documentreader.api.internal.utils;

public abstract class HexUtils {
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 255 undoes sign extension: byte -1 becomes 255 and is written as "FF".
            // Null input gives null, an empty array an empty string.
            int value = data[i] & 255;
            hexChars[i * 2] = hexArray[value >>> 4];
            hexChars[(i * 2) + 1] = hexArray[value & 15];
        }
        return new String(hexChars);
    }
}
