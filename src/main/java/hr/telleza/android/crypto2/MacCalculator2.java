/*
 * Computes a MAC that binds a secondary and a primary identifier under a given key. create
 * initialises an HMAC-SHA256 Mac and a SHA-256 digest once, for every digest algorithm. computeMac
 * then hashes the secondary id, writes a fixed label before that hash and appends the primary id.
 * The result is the HMAC of those bytes. The Mac and digest are shared state held by the instance.
 */
package hr.telleza.android.crypto2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.Mac;

public final class MacCalculator2 {

    private javax.crypto.Mac mac;
    private java.security.MessageDigest digest;

    public static MacCalculator2 create(DigestAlgorithm digestAlgorithm, java.security.Key key) {
        try {
            // Every digest algorithm is handled with HMAC-SHA256 and SHA-256
            switch (digestAlgorithm) {
                case SHA256:
                default:
                    Mac mac = Mac.getInstance("HmacSHA256");
                    mac.init(key);
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    return new MacCalculator2(mac, digest);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance();
            throw new RuntimeException(e);
        }
    }

    /**
     * The HMAC input is the label bytes, then the 32-byte hash of secondaryId, then primaryId's
     * bytes. Swapping the two arguments therefore changes the result.
     */
    public final byte[] computeMac(final String secondaryId, final String primaryId) {
        try {
            // String bytes come from the default charset, both here and for the label and
            // primaryId.
            byte[] digest = this.digest.digest(secondaryId.getBytes());
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            bais.write("MAC 1 computation".getBytes());
            bais.write(digest);
            bais.write(primaryId.getBytes());
            byte[] array = bais.toByteArray();
            byte[] bytes = mac.doFinal(array);
            ErrorLogger.getInstance();
            ByteBuffer wrap = ByteBuffer.wrap(
                    bytes
            );
            // Copies as many leading bytes as the SHA-256 digest has, 32, which is the whole
            // HMAC-SHA256 tag.
            byte[] arr = new byte[digest.length];
            wrap.get(arr);
            ErrorLogger.getInstance();
            return arr;
        } catch (IOException e) {
            ErrorLogger.getInstance();
            throw new RuntimeException(e);
        }
    }

    private MacCalculator2(final Mac mac, final MessageDigest digest) {
        this.mac = mac;
        this.digest = digest;
    }
}
