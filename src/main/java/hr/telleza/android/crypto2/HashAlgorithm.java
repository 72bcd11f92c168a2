package hr.telleza.android.crypto2;

/**
 * Hash and MAC choice of the DSKPP hello (KeyRequest's hash and MAC algorithm).
 */
public enum HashAlgorithm {
    SHA256("http://www.w3.org/2001/04/xmlenc#sha256");

    private final String algorithmUri;

    HashAlgorithm(String algorithmUri) {
        this.algorithmUri = algorithmUri;
    }

    public final String getAlgorithmUri() {
        return this.algorithmUri;
    }
}
