/*
 * Checks a MAC over data with an HMAC-SHA1 Mac keyed at creation, whatever MAC algorithm is
 * requested. An unavailable algorithm or an unusable key becomes RuntimeException.
 */
package hr.telleza.android.crypto2;

import javax.crypto.Mac;

public final class MacVerifier {

    private javax.crypto.Mac mac;

    public static MacVerifier create(
            final MacAlgorithm macAlgorithm, final java.security.Key key
    ) {
        try {
            // Every MAC algorithm is verified with HMAC-SHA1
            switch (macAlgorithm) {
                default:
                    final Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(key);
                    return new MacVerifier(mac);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance();
            throw new RuntimeException(e);
        }
    }

    /**
     * doFinal resets the Mac after use, so one verifier can check several pairs in turn.
     * MessageDigest.isEqual returns false when the lengths differ.
     */
    public final boolean verify(final byte[] data, final byte[] signature) {
        final byte[] genDataShaHash = mac.doFinal(data);
        return java.security.MessageDigest.isEqual(genDataShaHash, signature);
    }

    private MacVerifier(final Mac mac) {
        this.mac = mac;
    }
}
