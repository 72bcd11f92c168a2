/*
 * Converts between byte arrays and uppercase hexadecimal text, passing null through as null.
 */
package hr.telleza.android.crypto2;

public final class HexCodec {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        return new String(toHexChars(data));
    }

    public static byte[] fromHex(String hex) {
        if (hex == null) {
            return null;
        }
        // Each pair of characters gives one byte, and the loop reads hex.charAt(i + 1), so the
        // input must have even length; "1F" gives (1 << 4) + 15 = 31.
        byte[] returnValue = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            returnValue[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return returnValue;
    }

    public static char[] toHexChars(byte[] data) {
        if (data == null) {
            return null;
        }
        int length = data.length;
        char[] returnValue = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Masking with 255 maps negative bytes into 0..255, so (byte) -1 becomes "FF".
            int v = data[i] & 255;
            returnValue[i * 2] = HEX_DIGITS[v >>> 4];
            returnValue[(i * 2) + 1] = HEX_DIGITS[v & 15];
        }
        return returnValue;
    }
}
