package hr.eldeNex.eldeNex.BEOPZK.util;

import hr.eldeNex.eldeNex.BEOPZK.engines.PassthroughEngine;
import hr.securestorage.core.crypto.exceptions.CryptoException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class SecureString {
    private final PassthroughEngine key = PassthroughEngine.getInstance();
    public SecretData store;

    public SecureString(SecretData secretData) {
        store = secretData;
    }

    private static void wipe(char[] chars) {
        if (chars == null) {
            return;
        }
        for (int i = 0; i < chars.length; i++) chars[i] = '0';
    }

    public static SecureString fromString(String s) {
        // A null input and an encoding failure both yield null rather than an exception.
        if (s == null) return null;
        try {
            return fromChars(s.toCharArray());
        } catch (CryptoException e) {
            return null;
        }
    }

    public static SecureString fromChars(char[] chars) throws CryptoException {
        byte[] byteArray = null;
        try {
            final CharBuffer cb = CharBuffer.wrap(chars);
            final ByteBuffer bb = Charset.forName("UTF-8").encode(cb);
            // The encoder's backing array can be longer than the encoded text, so only position to
            // limit is copied; for example "é" yields two bytes even when the array holds more.
            byteArray = Arrays.copyOfRange(bb.array(), bb.position(), bb.limit());
            // Wiping cb's array also zeroes the caller's chars, because CharBuffer.wrap shares
            // that array, so callers must not reuse the input afterwards.
            java.util.Arrays.fill(cb.array(), (char) 0); // clear intermediate
            java.util.Arrays.fill(bb.array(), (byte) 0);
            return new SecureString(new SecretData(byteArray));
        } finally {
            if (byteArray != null)
                java.util.Arrays.fill(byteArray, (byte) 0);
        }
    }

    /**
     * Combines two secure strings into a new one. This instance is destroyed
     * afterwards, so the result must be assigned somewhere.
     *
     * @param other The other secret to add to this one.
     * @return A new instance of SecureString containing the concatenated
     * value of both secrets.
     * @throws CryptoException
     */
    public final SecureString concat(SecureString other) throws CryptoException {
        char[] thisChars = this.toChars();
        char[] otherChars = other.toChars();
        char[] newChars = new char[thisChars.length + otherChars.length];
        try {
            System.arraycopy(thisChars, 0, newChars, 0, thisChars.length);
            System.arraycopy(otherChars, 0, newChars, thisChars.length, otherChars.length);
            return SecureString.fromChars(newChars);
        } finally {
            wipe(thisChars);
            wipe(otherChars);
            wipe(newChars);
            // This instance is destroyed even when building the result fails; other is left
            // intact.
            destroy();
        }
    }

    public final void destroy() {
        if (store.encrypted != null) {
            SecretData.wipe(store.encrypted);
            store.encrypted = null;
        }
        // The flag is set even when nothing is left to wipe, so a second destroy only sets it
        // again.
        store.recycled = true;
    }

    /**
     * Returns the plain text in this object as a new character array.
     * Intermediate buffers are wiped before returning. It is the caller's
     * responsibility to wipe the returned character array.
     *
     * @return A new character array containing the same value as this instance.
     */
    public final char[] toChars() throws CryptoException {
        byte[] decrypted = store.encryptWith(key);
        char[] chars = hr.securestorage.core.crypto.encoding.CharCodec.decode(decrypted);
        try {
            // Copying into a fresh array lets the decoded buffer be wiped while the caller owns
            // the copy.
            char[] newChars = new char [chars.length];
            System.arraycopy(chars, 0, newChars, 0, chars.length);
            return newChars;
        } finally {
            SecretData.wipe(decrypted);
            wipe(chars);
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean isEqual;
        if (o instanceof SecureString) {
            SecureString sec = (SecureString) o;
            isEqual = store.equals(sec.store);
        } else if (o instanceof SecretData) {
            // A bare SecretData is compared directly against the store, so a SecureString can
            // equal it.
            isEqual = store.equals(o);
        } else {
            isEqual = super.equals(o);
        }
        return isEqual;
    }

    /**
     * The store's hash, so equal strings, and a string and the SecretData it equals, hash alike.
     */
    @Override
    public final int hashCode() {
        return store.hashCode();
    }

    /**
     * Returns the length of this secret string, measured on the plain text,
     * not on the encrypted data.
     *
     * @return The length of the plain text version of this SecureString.
     */
    public final int length() throws CryptoException {
        // This counts decoded chars, not stored bytes.
        char[] chars = toChars();
        try {
            return chars.length;
        } finally {
            wipe(chars);
        }
    }

    /**
     * Returns the string value of this SecureString containing the plain text.
     * @return the string version of this SecureString; the default object
     * string if the plain text cannot be recovered.
     */
    @Override
    public final String toString() {
        try {
            char[] chars = toChars();
            try {
                return new String(chars);
            } finally {
                wipe(chars);
            }
        } catch (CryptoException e) {
            // When the text cannot be recovered, this falls back to Object's string, so toString
            // never throws CryptoException.
            return super.toString();
        }

    }
}
