/*
 * Holds a decimal number as a SecretCharBuffer of digit characters: fromInt builds one from an
 * int, toInt parses it back, and pad prepends zeros to make a new instance. The temporary char
 * arrays are overwritten with '0' before each method returns.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.crypto2.IdentityCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * An easy to use string of digits.
 */
public final class SecureDecimal {
    public SecureDecimal() throws TokenBaseException {
        this(new SecretCharBuffer());
    }

    public SecureDecimal(SecretCharBuffer buffer) {
        IdentityCipher.getInstance();
        this.buffer = buffer;
    }

    public static SecureDecimal fromInt(int number) throws TokenBaseException {
        return new SecureDecimal(SecretCharBuffer.fromChars(Integer.toString(number).toCharArray()));
    }

    public int size() throws TokenBaseException {
        return this.buffer.length();
    }

    public int toInt() throws TokenBaseException {
        // The characters come out as a plain array, and the finally block overwrites that array
        // with '0' whether parsing succeeds or throws.
        final char[] arr = buffer.toCharArray();
        try {
            int result = 0;
            for (char ch : arr) {
                if (!Character.isDigit(ch)) {
                    throw new TokenBaseException(12);
                }

                // Digits are accumulated most significant first: for "407", the result goes 4,
                // then 40, then 407.
                result = (ch - '0') + result * 10;
            }

            return result;
        } finally {
            SecretCharBuffer.fill(arr, '0');
        }
    }

    public String toString() {
        return buffer.toString();
    }

    // Always pads with '0', whatever character is passed.
    public SecureDecimal pad(char pad, int length) throws TokenBaseException {
        return padWithDigit('0', length, true);
    }

    private SecureDecimal padWithDigit(char digit, int length, boolean front)
            throws TokenBaseException {

        // The array holds length padding characters, not the target size: padding "42" with length
        // 3 gives "00042".
        char[] arr = new char[length];
        try {
            SecretCharBuffer.fill(arr, digit);

            SecretCharBuffer padding = SecretCharBuffer.fromChars(arr);

            return new SecureDecimal(padding.concat(this.buffer, true));
        } finally {
            SecretCharBuffer.fill(arr, '0');
            // This instance's buffer is cleared once it has been concatenated, so callers must
            // keep only the returned SecureDecimal.
            buffer.clear();
        }
    }

    public SecretCharBuffer getBuffer() {
        return buffer;
    }

    private SecretCharBuffer buffer;
}
