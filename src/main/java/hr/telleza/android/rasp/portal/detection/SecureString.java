/*
 * Holds text as UTF-8 inside a SecureBytes and hands it out only as char arrays, zeroing the
 * intermediate buffers it creates. fromChars and fromString build instances. toChars decrypts with
 * the shared no-op closeable, and toString and concatStrings both go through it. wipe clears the
 * held bytes and marks the SecureBytes destroyed.
 */
package hr.telleza.android.rasp.portal.detection;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class SecureString
{
    public final NoOpCloseable closeable = NoOpCloseable.INSTANCE;
    public final SecureBytes bytes;

    // the given chars are wiped after encoding
    public static SecureString fromChars(char[] chars) throws EncodingException {
        // Zeroed in finally whether or not building the SecureBytes succeeded.
        byte[] byteArray = null;
        try {
            byteArray = encodeCharsToUtf8(chars);
            return new SecureString(new SecureBytes(byteArray));
        } finally {
            if (byteArray != null) {
                Arrays.fill(byteArray, (byte)0);
            }
        }
    }

    /**
     * Returns a fresh copy that the caller owns and clears, as toString does; the decoded and
     * decrypted buffers are cleared first.
     */
    public final char[] toChars() throws EncodingException {
        byte[] decryptedBytes = bytes.decrypt(closeable);
        CharBuffer decoded = decodeUtf8ToChars(decryptedBytes);
        // Only position to limit holds decoded text; the decoder's backing array can be longer.
        char[] copy = Arrays.copyOfRange(
                decoded.array(),
                decoded.position(),
                decoded.limit());

        Arrays.fill(decoded.array(), '\0');
        Arrays.fill(decryptedBytes, (byte)0);

        try {
            return Arrays.copyOf(copy, copy.length);
        } finally {
            SecureBytes.wipe(decryptedBytes);
            zeroChars(copy);
        }

    }

    /**
     * CharBuffer.wrap shares the caller's array, so zeroing it also clears the caller's chars.
     * Example: é encodes to two bytes, so the result has length 2.
     */
    private static byte[] encodeCharsToUtf8(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer encoded = StandardCharsets.UTF_8.encode(charBuffer);
        byte[] result = Arrays.copyOfRange(
                encoded.array(),
                encoded.position(),
                encoded.limit());
        Arrays.fill(charBuffer.array(), '\0');
        Arrays.fill(encoded.array(), (byte)0);
        return result;
    }

    private static CharBuffer decodeUtf8ToChars(byte[] utf8Bytes) {
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(utf8Bytes));
    }

    public static void zeroChars(char[] chars) {
        if (chars != null) {
            for (int i = 0; i < chars.length; i++) {
                chars[i] = '0';
            }
        }
    }

    public SecureString(SecureBytes secureBytes) {
        this.bytes = secureBytes;
    }

    @Override
    public String toString() {
        try {
            char[] chars = toChars();
            try {
                return new String(chars);
            } finally {
                zeroChars(chars);
            }
        } catch (EncodingException e) {
            return super.toString();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Delegates equality to the held SecureBytes, compared against another SecureString's
        // bytes or a bare SecureBytes.
        if (o instanceof SecureString) {
            SecureString other = (SecureString) o;
            return bytes.equals(other.bytes);
        } else if (o instanceof SecureBytes) {
            SecureBytes otherBytes = (SecureBytes) o;
            return bytes.equals(otherBytes);
        }
        return super.equals(o);
    }

    public static SecureString fromString(String input) {
        // Returns null both for null input and on an encoding failure.
        if (input == null) {
            return null;
        }
        try {
            return SecureString.fromChars(input.toCharArray());
        } catch (EncodingException e) {
            return null;
        }
    }

    // this instance is wiped afterwards, the other one is left intact
    public final SecureString concatStrings(SecureString second) throws EncodingException {
        char[] firstChars = toChars();
        char[] secondChars = second.toChars();
        char[] combined = new char[firstChars.length + secondChars.length];

        try {
            System.arraycopy(firstChars, 0, combined, 0, firstChars.length);
            System.arraycopy(secondChars, 0, combined, firstChars.length, secondChars.length);
            return SecureString.fromChars(combined);
        } finally {
            zeroChars(firstChars);
            zeroChars(secondChars);
            zeroChars(combined);
            wipe();
        }

    }

    /**
     * Afterwards data is null, so a second call skips the wipe and only sets destroyed again.
     */
    public final void wipe() {
        SecureBytes secureBytes = this.bytes;
        byte[] data = secureBytes.data;
        if (data != null) {
            SecureBytes.wipe(data);
            secureBytes.data = null;
        }
        secureBytes.destroyed = true;
    }
}
