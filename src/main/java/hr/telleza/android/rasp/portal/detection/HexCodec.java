package hr.telleza.android.rasp.portal.detection;

/**
 * Utility class for binary data to hex string conversion.
 */
public abstract class HexCodec {

    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a byte array to uppercase hex string.
     *
     * @param bytes byte array to convert
     * @return hex representation (2 chars per byte)
     */
    public static String toHex(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        final int len = bytes.length;
        final char[] chars = new char[len * 2];

        for (int i = 0; i < len; i++) {
            // Masking stops sign extension: byte -1 becomes 255 and gives "FF" instead of a
            // negative array index.
            final int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(chars);
    }

    /**
     * Parses a hex string to byte array.
     *
     * @param hex hex string (must be even length)
     * @return byte array
     */
    public static byte[] fromHex(final String hex) {
        if (hex == null) {
            return null;
        }

        final int len = hex.length();
        final byte[] result = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            // Each pair builds one byte, e.g. "4F" gives (4 << 4) + 15 = 79; an odd length makes
            // charAt(i + 1) throw.
            result[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }

        return result;
    }
}
