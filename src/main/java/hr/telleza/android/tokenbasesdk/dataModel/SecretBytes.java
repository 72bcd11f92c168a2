package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.crypto2.DefaultAesCipher;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.CipherProcessor;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Used for securely storing and handling data of type <code>byte[]</code>.<br>
 * Based on {@link DefaultAesCipher}, 256 bits.
 *
 */
@SuppressWarnings("unused")
public final class SecretBytes {
    private static SecureRandom random;
    private static CipherProcessor cipher;
    private static byte[] key;

    private boolean recycled = false;
    private byte[] encrypted;

    public static SecretBytes fromInt(int value) {
        try {
            byte[] data = new byte[4];
            for (int i = 3; i >= 0; i--) {
                data[i] = (byte) (value & 0xFF);  //store least significant byte in most significant position
                value >>= 8;   //get next byte
            }
            return new SecretBytes(data);
        } catch (TokenBaseException e) {
            return null;
        }
    }

    public static SecretBytes fromLong(long value) throws TokenBaseException {
        byte[] data = new byte[8];
        for (int i = 7; i >= 0; i--) {
            data[i] = (byte) (value & 0xFF);  //store least significant byte in most significant position
            value >>= 8;   //get next byte
        }
        return new SecretBytes(data);
    }

    public static SecretBytes fromBoolean(boolean value) throws TokenBaseException {
        byte[] data = new byte[]{
                value ? (byte) 0x1 : (byte) 0x0
        };
        return new SecretBytes(data);

    }

    public static void clear(byte[] data) {
        clear(data, (byte) 0x0);
    }

    public static void clear(byte[] data, byte clearValue) {
        if (data == null) return;
        for (int i = 0; i < data.length; ++i) {
            data[i] = 0x0;
        }
    }

    /**
     * Encrypts and securely stores the given data.
     *
     * @param data <code>byte[]</code> that needs to be securely stored.
     * @throws TokenBaseException <code>SecretBytes</code> failed to securely store a
     *                            <code>byte[]</code>.
     */
    public SecretBytes(byte[] data) throws TokenBaseException {
        if (random == null) {
            try {
                random = SecureRandom.getInstance("");
            } catch (NoSuchAlgorithmException ex) {
                //noinspection ConstantConditions
                throw new TokenBaseException(-1);
            }
        }
        if (cipher == null) {
            cipher = new DefaultAesCipher();
        }
        if (key == null) {
            key = new byte[32];
            random.nextBytes(key);
        }

        encrypted = cipher.encrypt(data, key);
        recycled = false;
    }

    /**
     * Empty <code>SecretBytes</code> object with length 0.
     *
     * @throws TokenBaseException <code>SecretBytes</code> failed to securely store a
     *                            <code>byte[]</code>.
     * @see SecretBytes<br>
     * -> SecretBytes(byte[]) <br>
     * sets data to <code>byte[0]</code>;
     */
    public SecretBytes() throws TokenBaseException {
        this(new byte[0]);
    }

    /**
     * Decrypts the given data with the given processor and securely stores the result in this
     * <code>SecretBytes</code> object. Any existing data is overwritten.
     *
     * @param data      <code>byte[]</code> that needs to be securely stored.
     * @param processor Utility object decrypting the given data.
     */
    public final void setData(byte[] data, CipherProcessor processor)
            throws TokenBaseException {
        setData(data, processor, null);
    }

    public final void setData(byte[] data, CipherProcessor processor, byte[] iv) throws TokenBaseException {
        if (iv == null) iv = new byte[]{0x0};

        clear(encrypted, (byte) 0x0);//overwrite prev
        byte[] decrypted = processor.decrypt(data, iv);
        try {
            encrypted = cipher.encrypt(decrypted, key);
            recycled = false;
        } finally {
            clear(decrypted, (byte) 0x0);
        }
    }

    /**
     * <code>true</code> - data was removed from this <code>SecretBytes</code> instance.
     */
    public final boolean isRecycled() {
        return recycled;
    }

    /**
     * Compares the content of this object against decrypted data from the given object.
     *
     * @param other Compares the data from this <code>SecretBytes</code> object with given
     *              <code>other</code> <code>SecretBytes</code> object.
     * @return <code>true</code> - decrypted content from given object is part of the decrypted
     * content from this object.
     * @throws TokenBaseException Either the comparison failed or one of the object was recycled.
     */
    public final boolean contains(SecretBytes other) throws TokenBaseException {
        if (recycled || other != null && other.recycled) {
            throw new TokenBaseException(11);
        }
        byte[] haystack = encrypted;

        if (haystack == null) {
            return false;
        } else if (other == null) {
            return true;
        }

        byte[] needle = other.encrypted;
        if (needle == null) {
            return true;
        }

        if (haystack.length < needle.length) {
            return false;
        }

        byte[] dHaystack = cipher.decrypt(haystack, key);
        byte[] dNeedle = null;
        try {
            dNeedle = cipher.decrypt(other.encrypted, key);
            for (int i = 0; i <= dHaystack.length - dNeedle.length; i++) {
                boolean match = true;
                for (int j = 0; j < dNeedle.length; j++) {
                    if (dHaystack[i + j] != dNeedle[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) return true;
            }
            return false;
        } finally {
            clear(dHaystack, (byte) 0x0);
            clear(dNeedle, (byte) 0x0);
        }
    }

    /**
     * Hands over the stored data after intermediate decryption and the given
     * encryption.<br>
     * WARNING: COULD LEAK DECRYPTED DATA FROM HEAP <code>
     * clear(byte[] data, byte clearValue)</code>
     * must be called on output buffer.
     *
     * @param processor Encryption implementation.
     * @param iv        Parameter passed to the processor; <code>{0x0}</code> if <code>null</code>.
     * @return <code>byte[]</code>.<br>
     * @throws TokenBaseException This object was recycled or the data could not be processed.
     * @see SecretBytes clear(byte[] data, byte clearValue)<br>
     * CipherProcessor encrypt(byte[] data, byte[] key)
     */
    public final byte[] decryptWith(CipherProcessor processor, byte[] iv) throws TokenBaseException {
        if (recycled) {
            throw new TokenBaseException(11);
        }
        if (iv == null) iv = new byte[]{0x0};

        //WARNING: COULD LEAK DECRYPTED DATA FROM HEAP
        byte[] decrypted = cipher.decrypt(encrypted, key);
        try {
            return processor.encrypt(decrypted, iv);
        } finally {
            clear(decrypted, (byte) 0x0);
        }
    }

    /**
     * Gets effective size of data in this object (in bytes).
     *
     * @return Effective size of data in this object (in bytes).
     * @throws TokenBaseException Any of the underlying framework calls failed to correctly
     *                            complete request.
     */
    public final int length() throws TokenBaseException {
        if (encrypted == null) {
            return 0;
        }
        byte[] decrypted = cipher.decrypt(encrypted, key);
        try {
            return decrypted == null ? 0 : decrypted.length;
        } finally {
            clear(decrypted, (byte) 0x0);
        }
    }

    /**
     * Empties this object of its contents.
     * <p> All memory allocated for storing data will be cleared by writing 0x0 to each location.
     * The class can be reused by calling <code>setData()</code> method or no-argument
     * constructor. <p>
     *
     * @see SecretBytes<br>
     * - > setData()<br>
     * -> SecretBytes()
     */
    public final void recycle() {
        if (encrypted != null) {
            clear(encrypted, (byte) 0x0);
            encrypted = null;
        }
        recycled = true;
    }

    /**
     * Increments the data in current <code>SecretBytes</code> instance, read as a big-endian
     * number, by one.
     */
    public final void increment() throws TokenBaseException {
        if (recycled) {
            throw new TokenBaseException(11);
        }
        if (encrypted == null) return;

        byte[] decrypted = cipher.decrypt(encrypted, key);
        try {

            int len = decrypted.length;
            for (int i = len - 1; i >= 0; i--) {
                int b = decrypted[i];
                if (b != -1) {
                    // adding +1
                    b = b + 1;
                    decrypted[i] = (byte) b;
                    break;
                } else {
                    // (255 + 1) = 0
                    decrypted[i] = (byte) 0x0;
                }
            }
            clear(encrypted, (byte) 0x0);
            encrypted = cipher.encrypt(decrypted, key);

        } finally {
            clear(decrypted, (byte) 0x0);
        }
    }

    /**
     * Decrypts the data and returns it as an integer. Throws if length is different than 4 bytes.
     */
    public final int toInt() throws TokenBaseException {
        if (!recycled && encrypted != null) {
            byte[] decrypted = cipher.decrypt(encrypted, key);
            try {
                if (decrypted == null || decrypted.length != 4) {
                    throw new TokenBaseException(10);
                }
                int i = 0;
                for (byte b : decrypted)
                    i = (i << 8) | (b & 0xFF);
                return i;
            } finally {
                clear(decrypted, (byte) 0x0);
            }
        }
        throw new TokenBaseException(11);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof SecretBytes)) {
            return false;
        }
        SecretBytes other = (SecretBytes) o;
        if (recycled || other.recycled) return false;
        byte[] enc = encrypted, otherEnc = other.encrypted;
        if (enc == null && otherEnc == null) {
            return true;
        } else if (enc == null || otherEnc == null) {
            return false;
        }

        if (enc.length != otherEnc.length) return false;
        byte[] d1 = null, d2 = null;
        try {
            d1 = cipher.decrypt(encrypted, key);
            d2 = cipher.decrypt(other.encrypted, key);
            if (d1.length != d2.length) {
                return false;
            }
            for (int i = 0; i < d1.length; i++) {
                if (d1[i] != d2[i]) return false;
            }

        } catch (TokenBaseException e) {
            return false;
        } finally {
            clear(d1, (byte) 0x0);
            clear(d2, (byte) 0x0);
        }
        return true;
    }

    /**
     * Decrypts the data and returns it as a long. Throws if length is different than 8 bytes.
     */
    public final long toLong() throws TokenBaseException {
        if (!recycled && encrypted != null) {
            byte[] decrypted = cipher.decrypt(encrypted, key);
            try {
                if (decrypted == null) {
                    throw new TokenBaseException(10);
                } else if (decrypted.length != 8) {
                    throw new TokenBaseException(10, "Size is: " + (decrypted.length / 8));
                }
                long l = 0;
                for (byte b : decrypted)
                    l = (l << 8) | (b & 0xFF);
                return l;

            } finally {
                clear(decrypted);
            }
        }
        throw new TokenBaseException(11);
    }

    /**
     * Decrypts the data and returns it as a boolean. Throws if length is different than 1 byte.
     */
    public final boolean toBoolean() throws TokenBaseException {
        if (!recycled && encrypted != null) {
            byte[] decrypted = cipher.decrypt(encrypted, key);
            try {
                if (decrypted == null || decrypted.length != 1) {
                    throw new TokenBaseException(10);
                }
                byte data = decrypted[0];
                return data != (byte) 0x0;
            } finally {
                clear(decrypted, (byte) 0x0);
            }
        }
        throw new TokenBaseException(11);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        if (encrypted == null) {
            sb.append("null; ");
        } else {
            try {
                byte[] decrypted = cipher.decrypt(encrypted, key);
                sb.append("decrypted length: ");
                sb.append(decrypted.length);
                sb.append("; \n");
                clear(decrypted, (byte) 0x0);
            } catch (Exception ex) {
                sb.append("unable to decrypt; ");
                sb.append("\n");
            }
            sb.append("encrypted: ");
            sb.append("TODO");
            sb.append("; \n");
        }
        sb.append("recycled: ").append(recycled).append("; \n");
        return sb.toString() + super.toString();
    }
}
