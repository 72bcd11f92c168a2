package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;

/**
 * Client random values of the DSKPP hello (the client nonce and the key derived from it).
 */
public final class RandomGenerator {

    private RandomGenerator() {
    }

    /** A random value, as bytes and as the hex characters of those bytes. */
    public static final class RandomResult {

        private final byte[] bytes;

        public RandomResult(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes.clone();
        }

        public char[] getChars() {
            return HexUtil.toHex(bytes).toCharArray();
        }

        public void wipe() {
            SecretBytes.clear(bytes);
        }
    }
}
