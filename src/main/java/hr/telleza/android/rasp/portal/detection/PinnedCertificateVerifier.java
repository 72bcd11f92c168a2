package hr.telleza.android.rasp.portal.detection;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public final class PinnedCertificateVerifier implements CertificateVerifier {

    public final List pins;

    public PinnedCertificateVerifier(List pins) {
        // Copies the list, so later changes to the caller's list do not alter matching.
        this.pins = new ArrayList(pins);
    }

    @Override
    public final boolean verify(Certificate[] chain) {
        try {
            // Only the leaf at index 0 is pinned. The chain must be non-empty.
            Certificate leaf = chain[0];
            PublicKey publicKey = leaf.getPublicKey();
            byte[] encoded = publicKey.getEncoded();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(encoded);
            // Pins must match HexUtils.toHex output exactly, since contains compares strings
            // exactly.
            String hex = HexUtils.toHex(hash);
            boolean match = pins.contains(hex);
            return match;
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-256 provider counts as no match.
            return false;
        }
    }
}
