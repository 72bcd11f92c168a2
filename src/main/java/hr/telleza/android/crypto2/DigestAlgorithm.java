package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * Digest of the DSKPP MAC and key derivation (KeyDerivation, MacCalculator2 use HMAC-SHA256 for every value).
 * Same form as EncryptionAlgorithm: the XML algorithm URI, matched exactly after trimming.
 */
public enum DigestAlgorithm {
    SHA256("http://www.w3.org/2001/04/xmlenc#sha256");

    private final String algorithmUri;

    DigestAlgorithm(String algorithmUri) {
        this.algorithmUri = algorithmUri;
    }

    public static DigestAlgorithm fromUri(String uri) {
        if (DataUtils.isNull(uri)) {
            return null;
        }
        String uri2 = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        for (DigestAlgorithm alg : values()) {
            if (alg.algorithmUri.equals(uri2)) {
                return alg;
            }
        }
        return null;
    }

    public final String getAlgorithmUri() {
        return this.algorithmUri;
    }
}
