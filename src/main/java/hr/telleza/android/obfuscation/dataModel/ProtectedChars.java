package hr.telleza.android.obfuscation.dataModel;

import com.obsatix.crypto.CryptoException;
import com.obsatix.crypto.PassthroughCipher;
import com.obsatix.crypto.SecureBytes;
import com.obsatix.crypto.Utf8Codec;

import java.util.Arrays;

/**
 * Character-level view for protected secrets outside key material.
 *
 * <p>The value is kept as UTF-8 bytes inside a {@link SecureBytes} holder
 * instead of a plain Java {@code String}.
 *
 * <p>Factory methods accept a {@code char[]} or a {@code String}. The
 * transient UTF-8 buffer needed for storage is wiped immediately after use.
 */
public class ProtectedChars {
    /** Cipher instance used to read back the stored UTF-8 bytes. */
    private final PassthroughCipher generator = PassthroughCipher.getInstance();
    /** UTF-8 byte buffer stored inside the protected secret holder. */
    private SecureBytes buffer;

    /**
     * Wraps an existing UTF-8 secure buffer.
     *
     * <p>This constructor is for internal composition and does not validate
     * that the supplied buffer contains valid UTF-8 character data.
     *
     * @param buffer UTF-8 protected bytes
     */
    public ProtectedChars(SecureBytes buffer)  {
        // The holder is stored by reference, so getBuffer() returns this same object and destroy()
        // recycles the instance the caller passed in.
        this.buffer = buffer;
    }

    /**
     * Overwrites a mutable character array in place with the character '0'.
     *
     * @param chars array to wipe
     */
    public static void zeroChars(char[] chars) {
        // A wiped array keeps its length and holds the digit '0' (U+0030), not '\0', so code that
        // checks for a wiped array must compare against '0'.
        fillChars(chars, '0');
    }

    /**
     * Fills a mutable character array with a constant value.
     *
     * <p>Does nothing if {@code chars} is {@code null}.
     *
     * @param chars array to fill
     * @param value character written to every element
     */
    public static void fillChars(char[] chars, char value) {
        // A null array is ignored so that finally blocks can wipe variables whose assignment may
        // never have happened.
        if (chars == null) {
            return;
        }

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = value;
        }
    }

    /**
     * Decodes the stored UTF-8 bytes into a fresh mutable character array.
     *
     * <p>The returned character array is owned by the caller and should be
     * wiped with {@link #zeroChars(char[])} after use.
     *
     * @return newly allocated mutable character array
     * @throws CryptoException if protected decoding fails
     */
    private char[] copyChars() throws CryptoException {
        // Both the raw UTF-8 bytes and the decoded array are wiped in the finally block, so only
        // the fresh copy outlives this call. The decoded length counts chars, not bytes: "é" is 2
        // UTF-8 bytes but 1 char.
        byte[] inChars = this.buffer.use(this.generator);
        char[] cop = Utf8Codec.decodeUtf8(inChars);
        char[] tmp = null;

        try {
            // The copy gives the caller an array it owns, so cop can be zeroed here.
            tmp = new char[cop.length];
            System.arraycopy(cop, 0, tmp, 0, tmp.length);
        } finally {
            SecureBytes.wipe(inChars);
            zeroChars(cop);
        }

        return tmp;
    }

    /**
     * Creates a protected string from a transient Java {@code String}.
     *
     * <p>The character data is converted to a temporary {@code char[]} and then
     * encoded into protected storage using UTF-8.
     *
     * <p>Returns {@code null} if protected initialization cannot be completed.
     *
     * @param str source string
     * @return protected string or {@code null}
     */
    public static ProtectedChars fromString(String str) {
        if (str == null) {
            return null;
        }

        try {
            // Any CryptoException from encoding or storage is turned into a null result, the same
            // result a null input gives.
            return fromChars(str.toCharArray());
        } catch (CryptoException e) {
            return null;
        }
    }

    /**
     * Creates a protected string from a mutable character array.
     *
     * @param chars source character array
     * @return protected string
     * @throws CryptoException if UTF-8 encoding or protected storage fails
     */
    public static ProtectedChars fromChars(char[] chars) throws CryptoException {
        byte[] utf8 = null;

        try {
            // If encoding throws, utf8 stays null, and the null check in the finally block skips
            // the wipe.
            utf8 = Utf8Codec.encodeUtf8(chars);
            return new ProtectedChars(new SecureBytes(utf8));
        } finally {
            if (utf8 != null) {
                // The temporary bytes are zeroed whether the SecureBytes construction succeeds or
                // throws.
                Arrays.fill(utf8, (byte) 0);
            }
        }
    }

    /**
     * Returns the underlying protected byte holder.
     *
     * <p>The returned object still represents UTF-8 encoded character data,
     * not a human-readable Java string.
     *
     * @return UTF-8 protected buffer
     */
    public SecureBytes getBuffer() {
        return this.buffer;
    }

    /**
     * Concatenates another protected string and destroys this value.
     *
     * <p>The temporary combined character buffer is wiped after the result is
     * re-encoded into a fresh protected string.
     *
     * @param el protected data appended to the current value
     * @return new concatenated protected string
     * @throws CryptoException if protected decoding or encoding fails
     */
    public ProtectedChars concat(ProtectedChars el) throws CryptoException {
        return this.concat(el, true);
    }

    /**
     * Concatenates another protected string and optionally destroys this
     * value.
     *
     * <p>The temporary combined character buffer is always wiped after the
     * result is re-encoded into a fresh protected string.
     *
     * @param el protected data appended to the current value
     * @param freeOnFinish whether this value should be destroyed afterward
     * @return new concatenated protected string
     * @throws CryptoException if protected decoding or encoding fails
     */
    public ProtectedChars concat(ProtectedChars el, boolean freeOnFinish) throws CryptoException {
        // Both values are decoded before the try block starts, so if either decode throws, the
        // finally block never runs and this value is not destroyed. Example: "ab" and "c" give a
        // combined array of length 3.
        char[] first = this.copyChars();
        char[] second = el.copyChars();
        char[] combined = new char[first.length + second.length];

        try {
            System.arraycopy(first, 0, combined, 0, first.length);
            System.arraycopy(second, 0, combined, first.length, second.length);
            return fromChars(combined);
        } finally {
            zeroChars(first);
            zeroChars(second);
            zeroChars(combined);
            // Because this runs in the finally block, this value is destroyed even when fromChars
            // throws. The argument el is never destroyed.
            if (freeOnFinish) {
                this.destroy();
            }
        }
    }

    /**
     * Compares protected values by protected buffer equality.
     *
     * @param el object to compare against
     * @return {@code true} if the protected buffers are equal,
     * otherwise {@code false}
     */
    @Override
    public boolean equals(Object el) {
        // A bare SecureBytes is also accepted and compared directly against the stored buffer.
        if (el instanceof ProtectedChars) {
            ProtectedChars other = (ProtectedChars) el;
            return this.buffer.equals(other.buffer);
        } else if (el instanceof SecureBytes) {
            return this.buffer.equals(el);
        } else {
            // Any other type falls back to Object identity.
            return super.equals(el);
        }
    }

    /**
     * Returns a temporary mutable copy of the protected characters.
     *
     * <p>The caller is responsible for wiping the returned array with
     * {@link #zeroChars(char[])} after use.
     *
     * @return newly allocated mutable character array
     * @throws CryptoException if protected decoding fails
     */
    public char[] toCharArray() throws CryptoException {
        return this.copyChars();
    }

    /**
     * Returns the number of characters currently stored in protected form.
     *
     * <p>A temporary mutable character array is used internally and wiped
     * before returning.
     *
     * @return protected character count
     * @throws CryptoException if protected decoding fails
     */
    public int length() throws CryptoException {
        char[] inChars = this.copyChars();

        int count;
        try {
            // The count is in UTF-16 chars, not UTF-8 bytes. "aé" gives 2 even though it takes 3
            // stored bytes.
            count = inChars.length;
        } finally {
            zeroChars(inChars);
        }

        return count;
    }

    /**
     * Clears the underlying protected storage.
     */
    public void destroy() {
        this.buffer.recycle();
    }

    /**
     * Returns the plain value as a {@code String}, or the default object
     * representation if decoding fails.
     *
     * @return string representation of the protected value
     */
    @Override
    public String toString() {
        try {
            char[] inChars = this.copyChars();

            String text;
            try {
                // The resulting String is immutable and cannot be wiped. Only the intermediate
                // char array is zeroed.
                text = new String(inChars);
            } finally {
                zeroChars(inChars);
            }

            return text;
        } catch (CryptoException e) {
            // Decode failure never throws here. The caller gets the default Object text instead of
            // the value.
            return super.toString();
        }
    }
}
