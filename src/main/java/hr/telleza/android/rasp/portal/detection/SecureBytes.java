package hr.telleza.android.rasp.portal.detection;

import java.io.Closeable;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Bytes held masked in memory (XOR with a random pad of the same length). decrypt and toByteArray
 * hand out a fresh plain copy that the caller wipes; the closeable names the caller's scope and is
 * not used.
 */
public final class SecureBytes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] masked;
    private final byte[] pad;
    /** The held (masked) bytes; SecureString.wipe zeroes them and clears this field. */
    public byte[] data;
    public boolean destroyed;

    public SecureBytes(byte[] data) {
        byte[] source = data == null ? new byte[0] : data;
        this.pad = new byte[source.length];
        RANDOM.nextBytes(pad);
        this.masked = new byte[source.length];
        for (int i = 0; i < source.length; i++) {
            masked[i] = (byte) (source[i] ^ pad[i]);
        }
        this.data = masked;
    }

    public byte[] decrypt(Closeable scope) {
        byte[] plain = new byte[masked.length];
        for (int i = 0; i < masked.length; i++) {
            plain[i] = (byte) (masked[i] ^ pad[i]);
        }
        return plain;
    }

    public byte[] toByteArray(Closeable scope) {
        return decrypt(scope);
    }

    /** Overwrites the array with zeros; a null array is ignored. */
    public static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SecureBytes)) return false;
        byte[] mine = decrypt(null);
        byte[] theirs = ((SecureBytes) o).decrypt(null);
        try {
            return java.security.MessageDigest.isEqual(mine, theirs);
        } finally {
            wipe(mine);
            wipe(theirs);
        }
    }

    @Override
    public int hashCode() {
        return masked.length;
    }
}
