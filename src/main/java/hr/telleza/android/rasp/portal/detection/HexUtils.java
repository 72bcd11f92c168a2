/*
 * Turns a byte array into uppercase hexadecimal text, two digits per byte, high nibble first.
 */
package hr.telleza.android.rasp.portal.detection;

/**
 * Static hex-encoding utility for byte arrays.
 */
public abstract class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] data) {
        // Null input returns null, and an empty array gives an empty string.
        if (data == null) return null;
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and gives "FF"
            // instead of a negative table index.
            int v = data[i] & 0xFF;
            out[i * 2]     = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(out);
    }
}
