/*
 * Converts characters and numbers to raw forms without building a String. toUtf8Bytes encodes a
 * char array as UTF-8 and wipes both the source and the working buffer. longToChars writes the
 * decimal digits of a long into a new char array.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

public final class StringConverter {
    private static final char[] minLongChars = "-9223372036854775808".toCharArray();

    public static byte[] toUtf8Bytes(char[] chars) {
        Charset utf8 = StandardCharsets.UTF_8;

        Objects.requireNonNull(chars, "chars == null");
        CharBuffer buffer = CharBuffer.wrap(chars);
        ByteBuffer encoded = utf8.encode(buffer);
        int position = encoded.position();
        int limit = encoded.limit();
        // The encoder's backing array can be larger than the encoded data, so only the range from
        // position to limit is copied.
        byte[] returnValues = Arrays.copyOfRange(encoded.array(), position, limit);
        // Wipes the source chars and the intermediate encoded buffer
        DataUtils.clearChars(buffer.array());
        DataUtils.clearBytes(encoded.array());

        return returnValues;
    }

    public static char[] longToChars(long num) {
        // Long.MIN_VALUE has no positive counterpart, so Math.abs would return it unchanged; its
        // digits come from a copy of a fixed array instead.
        if (num == Long.MIN_VALUE) {
            return minLongChars.clone();
        }
        
        boolean isNegative = num < 0;
        // The length is floor(log10 |num|) + 1 digits, plus one for the sign; for -305, log10(305)
        // is about 2.48, which gives 3 digits and a length of 4.
        int length = num == 0 ? 1 : (int) (Math.log10(Math.abs(num)) + 1) + (isNegative ? 1 : 0);
        char[] returnValue = new char[length];
        long nn = Math.abs(num);
        
        // Fills from the right; for a negative number the leftmost slot receives '0' first and is
        // then overwritten by '-'.
        for (int i = length - 1; i >= 0; i--) {
            returnValue[i] = (char) ('0' + (nn % 10));
            nn /= 10;
        }
        
        if (isNegative) {
            returnValue[0] = '-';
        }
        
        return returnValue;
    }
}
