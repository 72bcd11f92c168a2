/*
 * Exposes one shared SHA-256 MessageDigest through an eagerly created singleton. digest returns
 * the hash of the given bytes.
 */
package hr.telleza.android.crypto2;

public final class Sha256Digest {

    private java.security.MessageDigest digest;
    /**
     * MessageDigest keeps internal state, so concurrent calls on this single instance can
     * interfere.
     */
    private static Sha256Digest instance = new Sha256Digest();

    public static Sha256Digest getInstance() {
        return instance;
    }

    public final byte[] digest(final byte source[]) {
        return digest.digest(source);
    }

    private Sha256Digest() {
        try {
            this.digest = java.security.MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
