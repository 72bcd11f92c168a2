package com.obsatix.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class Utf8Codec {

    /**
     * CharBuffer.wrap shares the caller's array, so the wipe below zeroes the input chars too.
     */
    public static byte[] encodeUtf8(char[] chars) {
        final CharBuffer charBuffer = CharBuffer.wrap(chars);
        final ByteBuffer byteBuffer = StandardCharsets.UTF_8.encode(charBuffer);
        // Only position to limit holds encoded bytes; the backing array may be longer.
        final byte[] result = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());

        // We fill buffer array with 0s to make sure there are no traces of
        // chars/bytes
        Arrays.fill(charBuffer.array(), (char) 0);
        Arrays.fill(byteBuffer.array(), (byte) 0);

        return result;
    }

    /**
     * Wraps the input the same way, so the caller's byte array is zeroed on return.
     */
    public static char[] decodeUtf8(byte[] bytes) {
        final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        final CharBuffer charBuffer = StandardCharsets.UTF_8.decode(byteBuffer);
        final char[] result = Arrays.copyOfRange(charBuffer.array(), charBuffer.position(), charBuffer.limit());

        // We fill buffer array with 0s to make sure there are no traces of
        // chars/bytes
        Arrays.fill(charBuffer.array(), (char) 0);
        Arrays.fill(byteBuffer.array(), (byte) 0);

        return result;
    }
}
