/*
 * Holds secret text in a SecretCharBuffer and hands it out as bytes, chars or a length, with
 * recycle() clearing it when the caller is done. The valueOf factories return null for null input,
 * and the byte[] one also returns null when building the buffer throws TokenBaseException. After
 * recycle(), getBytes and getChars return null and length returns 0.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.crypto2.IdentityCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public class CharArrayExt {
    private SecretCharBuffer buffer;

    /**
     * Keeps the caller's buffer itself rather than a copy, so recycle() on this wrapper also
     * clears that caller's buffer.
     */
    public static CharArrayExt valueOf(SecretCharBuffer buffer) {
        if (buffer == null) return null;
        CharArrayExt x = new CharArrayExt();
        x.buffer = buffer;
        return x;
    }

    public static CharArrayExt valueOf(String clean) {
        if (clean == null) return null;
        CharArrayExt x = new CharArrayExt();
        x.buffer = SecretCharBuffer.fromString(clean);
        return x;
    }

    /**
     * A TokenBaseException while building the buffer yields null, the same result as null input.
     */
    public static CharArrayExt valueOf(byte[] data) {
        if (data == null) return null;
        try {
            CharArrayExt x = new CharArrayExt();
            x.buffer = new SecretCharBuffer(new SecretBytes(data));
            return x;
        } catch (TokenBaseException e) {
            return null;
        }
    }

    public final SecretCharBuffer getBuffer() {
        return buffer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CharArrayExt that = (CharArrayExt) o;

        // Two recycled instances are equal because both buffers are null, and hashCode gives 0 for
        // both.
        if (buffer != null) {
            return buffer.equals(that.buffer);
        }
        else {
            return that.buffer == null;
        }
    }

    public byte[] getBytes() {
        // isRecycled is also true for a live buffer that reports isEmpty(), so empty content gives
        // null here rather than an empty array; getChars behaves the same way.
        if (isRecycled()) return null;
        try {
            return buffer.getStorage().decryptWith(IdentityCipher.getInstance(), null);
        } catch (TokenBaseException e) {
            return null;
        }
    }

    public char[] getChars() {
        if (isRecycled()) return null;
        try {
            return buffer.toCharArray();
        } catch (TokenBaseException e) {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return (buffer != null ? buffer.hashCode() : 0);
    }

    public boolean isRecycled() {
        return (buffer == null || buffer.isEmpty());
    }

    public int length() {
        if (isRecycled()) {
            return 0;
        }
        try {
            return buffer.length();
        } catch (TokenBaseException e) {
            return 0;
        }
    }

    public void recycle() {
        if (buffer != null) {
            // The buffer is cleared before the reference is dropped; a second call finds null and
            // does nothing.
            buffer.clear();
            buffer = null;
        }
    }

    @Override
    public String toString() {
        // Returns null once the wrapper has been recycled.
        return (buffer != null ? buffer.toString() : null);
    }
}
