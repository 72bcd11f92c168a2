/*
 * Accepts a certificate chain only when the SHA-256 fingerprint of its first certificate, in hex,
 * is one of the pinned strings. The other certificates in the chain are not examined.
 */
package hr.telleza.android.rasp.portal.detection;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class CertificatePinMatcher implements CertificateVerifier {
    public final List pins;

    public CertificatePinMatcher(List pins) {
        // The caller's list is copied, so later changes to it do not change the pins. Passing a
        // null list throws.
        this.pins = new ArrayList<>(pins);
    }

    // compares the SHA-256 digest of the first certificate with the pinned values
    @Override
    public final boolean verify(Certificate[] certificates) {
        try {
            byte[] encoded = certificates[0].getEncoded();
            String digest = String.valueOf(HexUtils.toHex(MessageDigest.getInstance("SHA-256").digest(encoded)));
            // The match is an exact string comparison, so each pin must use the same hex format
            // that HexUtils.toHex produces.
            return pins.contains(digest);
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            // A missing digest algorithm or a certificate that cannot be encoded is treated as a
            // mismatch, not as an error.
            return false;
        }
    }
}
