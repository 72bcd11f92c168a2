package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;

/**
 * MAC algorithm of the PSKC key packages (MacVerifier checks every value with HMAC-SHA1).
 * Same form as EncryptionAlgorithm: the XML algorithm URI, matched exactly after trimming.
 */
public enum MacAlgorithm {
    HMAC_SHA1("http://www.w3.org/2000/09/xmldsig#hmac-sha1"),
    HMAC_SHA256("http://www.w3.org/2001/04/xmldsig-more#hmac-sha256");

    private final String algorithmUri;

    MacAlgorithm(String algorithmUri) {
        this.algorithmUri = algorithmUri;
    }

    public static MacAlgorithm fromUri(String uri) {
        if (DataUtils.isNull(uri)) {
            return null;
        }
        String uri2 = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        for (MacAlgorithm alg : values()) {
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
