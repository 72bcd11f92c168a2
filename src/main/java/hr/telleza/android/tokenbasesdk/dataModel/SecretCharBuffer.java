/*
 * Keeps character data as UTF-8 bytes in a SecretBytes store and offers String-like operations on
 * it. Each read goes through decodeChars, which passes the IdentityCipher instance to
 * storage.decryptWith and returns a temporary char array that the calling method overwrites in a
 * finally block. Every method here that builds a buffer from characters goes through fromChars,
 * which encodes to UTF-8 and zeroes its input. Operations return new buffers, except padTo, which
 * swaps this buffer's storage, and clear or concat with recycleSource, which recycle it; after
 * that, isEmpty reports true.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.crypto2.IdentityCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class SecretCharBuffer {
    /**
     * Not final: padTo replaces it with the padded bytes after recycling the old store.
     */
    private SecretBytes storage;
    /**
     * Fetched once per instance and handed to decryptWith on every decode.
     */
    private final IdentityCipher keySource;

    public SecretCharBuffer() throws TokenBaseException {
        this(new SecretBytes());
    }

    public SecretCharBuffer(SecretBytes secretBytes) throws TokenBaseException {
        this.keySource = IdentityCipher.getInstance();
        this.storage = secretBytes;
    }

    /**
     * Reports whether storage was recycled, by clear or concat, not whether there are zero
     * characters; use length() to count them.
     */
    public final boolean isEmpty() {
        return this.storage.isRecycled();
    }

    /**
     * Costs a full decrypt and decode just to count; the array is overwritten only after the
     * length has been read.
     */
    public final int length() throws TokenBaseException {
        char[] charArray = decodeChars();
        try {
            return charArray.length;
        } finally {
            fill(charArray, '0');
        }
    }

    public final char charAt(int index) throws TokenBaseException {
        char[] chars = decodeChars();
        try {
            // An index outside 0..length-1 throws ArrayIndexOutOfBoundsException rather than
            // TokenBaseException, and the finally block still wipes the array.
            return chars[index];
        } finally {
            fill(chars, '0');
        }
    }

    @Override
    public final boolean equals(Object any) {
        // Compares storage with another buffer's storage, or directly with a SecretBytes; any
        // other type falls back to Object identity.
        return any instanceof SecretCharBuffer ?
                this.storage.equals(((SecretCharBuffer) any).storage) : any instanceof SecretBytes
                        ? this.storage.equals((SecretBytes) any) :
                        super.equals(any);
    }

    @Override
    public final String toString() {
        // If decoding throws, this returns Object's default text, so toString never raises
        // TokenBaseException.
        try {
            char[] charArray = decodeChars();
            try {
                return new String(charArray);
            } finally {
                wipe(charArray);
            }
        } catch (TokenBaseException e) {
            return super.toString();
        }
    }

    public final void clear() {
        this.storage.recycle();
    }

    /**
     * Prepends {@code count} {@code c} characters to the content.
     */
    public final SecretCharBuffer padTo(char c, int count) throws TokenBaseException {
        // Recycled buffers come back unchanged. For content "42", padTo('0', 3) builds "000" and
        // concatenates this after it, giving "00042"; concat recycles the padding buffer, and the
        // old store is recycled explicitly before the swap.
        if (!storage.isRecycled()) {
            char[] padding = new char[count];
            Arrays.fill(padding, c);
            SecretCharBuffer asset = fromChars(padding);
            SecretBytes secretBytes = asset.concat(this, true).storage;
            this.storage.recycle();
            this.storage = secretBytes;
        }
        return this;
    }

    /**
     * Returns a fresh decoded copy that nothing here wipes, so the caller owns it.
     */
    public final char[] toCharArray() throws TokenBaseException {
        return decodeChars();
    }

    public final SecretCharBuffer substring(int start, int end) throws TokenBaseException {
        // Starts as an empty array so that wipe(part) in finally has an array even when the length
        // check throws before the copy.
        char[] part = new char[0];
        // Valid only for 0 <= start <= end <= length; "abcdef" with (2, 4) yields "cd". A bad
        // start or order skips to code 13 below, and an end past the length throws the same code
        // inside.
        if (start >= 0 && start <= end) {
            char[] chars = decodeChars();
            try {
                if (end > chars.length) {
                    throw new TokenBaseException(13);
                }
                part = Arrays.copyOfRange(chars, start, end);
                return fromChars(part);
            } finally {
                wipe(chars);
                wipe(part);
            }
        }
        throw new TokenBaseException(13);
    }

    /**
     * The result holds this content followed by asset's, so "12" and "9" give "129". recycleSource
     * recycles this buffer's storage, never asset's.
     */
    public final SecretCharBuffer concat(SecretCharBuffer asset, boolean recycleSource) throws TokenBaseException {
        SecretBytes secretBytes;
        char[] chars = decodeChars();
        char[] otherChars = asset.decodeChars();
        char[] joined = new char[chars.length + otherChars.length];
        try {
            System.arraycopy(chars, 0, joined, 0, chars.length);
            System.arraycopy(otherChars, 0, joined, chars.length, otherChars.length);
            return fromChars(joined);
        } finally {
            wipe(chars);
            wipe(otherChars);
            wipe(joined);
            // Because this runs in finally, the storage is recycled even when fromChars throws.
            if (recycleSource) {
                secretBytes = this.storage;
                secretBytes.recycle();
            }
        }
    }

    public static SecretCharBuffer fromString(String str) {
        // Null input, or a TokenBaseException while encoding, yields null instead of an exception.
        if (str == null) {
            return null;
        }

        try {
            return fromChars(str.toCharArray());
        } catch (TokenBaseException e) {
            return null;
        }
    }

    /**
     * Encodes the characters as UTF-8 into a new buffer. The given array is wiped afterwards.
     */
    public static SecretCharBuffer fromChars(char[] chars) throws TokenBaseException {
        ByteBuffer byteBuffer;
        byte[] encoded = null;
        try {
            // wrap shares the caller's array, so zeroing charBuffer.array() below is what wipes
            // the argument, with NUL characters rather than the '0' used by wipe.
            CharBuffer charBuffer = CharBuffer.wrap(chars);
            byteBuffer = StandardCharsets.UTF_8.encode(charBuffer);
            // encode's backing array can be longer than the data, so only position..limit is
            // copied; "ab" gives exactly 2 bytes.
            encoded = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
            Arrays.fill(charBuffer.array(), (char) 0);
            Arrays.fill(byteBuffer.array(), (byte) 0);
            return new SecretCharBuffer(new SecretBytes(encoded));
        } finally {
            if (encoded != null) {
                Arrays.fill(encoded, (byte) 0);
            }
        }
    }

    /**
     * Overwrites with the digit character '0', not NUL.
     */
    public static void wipe(char[] chars) {
        fill(chars, '0');
    }

    public static void fill(char[] chars, char c) {
        // Null arrays are ignored, so callers can wipe without checking.
        if (chars == null) {
            return;
        }

        int index = 0;

        while (index < chars.length) {
            chars[index] = c;
            index++;
        }
    }

    public final boolean contentEquals(SecretCharBuffer asset) throws TokenBaseException {
        // The result comes from storage.contains applied to the other buffer's storage.
        return this.storage.contains(asset.storage);
    }

    public final int indexOf(char c, int fromIndex) throws TokenBaseException {
        char[] charArray = decodeChars();
        try {
            // fromIndex equal to the length is allowed and gives -1, while anything greater throws
            // code 14. For "abc", ('c', 3) returns -1 and ('c', 4) throws; a negative fromIndex
            // throws ArrayIndexOutOfBoundsException.
            if (fromIndex > charArray.length) {
                throw new TokenBaseException(14);
            }

            while (fromIndex < charArray.length) {
                if (Character.compare(charArray[fromIndex], c) == 0) {
                    return fromIndex;
                }
                fromIndex++;
            }
            return -1;
        } finally {
            wipe(charArray);
        }
    }

    public final int lastIndexOf(char c) throws TokenBaseException {
        char[] charArray = decodeChars();
        try {
            // Scans from the end, so the highest matching index wins: for "abca", 'a' gives 3.
            for (int length = charArray.length - 1; length >= 0; length--) {
                if (Character.compare(charArray[length], c) == 0) {
                    return length;
                }
            }
            return -1;
        } finally {
            wipe(charArray);
        }
    }

    public final int indexOfLower(char c, int fromIndex) throws TokenBaseException {
        // Case-insensitive search: both the content and c are lowercased per char, which keeps
        // positions identical to the original, and the temporary buffer is cleared afterwards.
        SecretCharBuffer asset = toLowerCase();
        try {
            return asset.indexOf(Character.toLowerCase(c), fromIndex);
        } finally {
            asset.clear();
        }
    }

    public final int lastIndexOfLower(char c) throws TokenBaseException {
        SecretCharBuffer asset = toLowerCase();
        try {
            return asset.lastIndexOf(Character.toLowerCase(c));
        } finally {
            asset.clear();
        }
    }

    public final SecretCharBuffer toLowerCase() throws TokenBaseException {
        char[] chars = decodeChars();
        // Per-char conversion keeps the length, so indices stay aligned with the source.
        char[] converted = new char[chars.length];
        try {
            for (int index = 0; index < converted.length; index++) {
                converted[index] = Character.toLowerCase(chars[index]);
            }
            return fromChars(converted);
        } finally {
            wipe(chars);
            wipe(converted);
        }
    }

    public final SecretCharBuffer toUpperCase() throws TokenBaseException {
        char[] chars = decodeChars();
        char[] converted = new char[chars.length];
        try {
            for (int index = 0; index < converted.length; index++) {
                converted[index] = Character.toUpperCase(chars[index]);
            }
            return fromChars(converted);
        } finally {
            wipe(chars);
            wipe(converted);
        }
    }

    /**
     * Returns the live store, not a copy, so recycling it empties this buffer.
     */
    public final SecretBytes getStorage() {
        return this.storage;
    }

    /**
     * Decrypts, decodes UTF-8 and returns a separate copy, wiping the decrypted bytes and the
     * intermediate array. Every caller here wipes the copy, except toCharArray, which hands it
     * out.
     */
    private char[] decodeChars() throws TokenBaseException {
        byte[] decrypted = this.storage.decryptWith(this.keySource, null);
        char[] decoded = DataUtils.decodeUtf8(decrypted);
        try {
            char[] copy = new char[decoded.length];
            System.arraycopy(decoded, 0, copy, 0, copy.length);
            return copy;
        } finally {
            SecretBytes.clear(decrypted, (byte) 0);
            fill(decoded, '0');
        }
    }
}
