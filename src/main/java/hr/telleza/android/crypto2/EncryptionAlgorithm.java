/*
 * Lists two encryption algorithms, each bound to a URI string; fromUri looks up the constant whose
 * URI matches the input exactly.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;

public enum EncryptionAlgorithm {
    AES_CBC_128("http://www.org.w3.org/2001/04/xmlenc#aes128-cbc"),
    AES128_KEY_WRAP("http://www.org.w3.org/2001/04/xmlenc#kw-aes128");
    
    private String algorithmUri;

    public static EncryptionAlgorithm fromUri(String uri) {
        if (DataUtils.isNull(uri)) {
            return null;
        }
        // Trims the input and removes every \n and \r, so a URI wrapped across lines still
        // matches; input that DataUtils.isNull accepts, or that matches no URI exactly and
        // case-sensitively, yields null.
        String uri2 = uri.trim().replaceAll("\\n", "").replaceAll("\\r", "");
        EncryptionAlgorithm[] all = getAll();
        for (EncryptionAlgorithm alg : all) {
            if (alg.algorithmUri.equals(uri2)) {
                return alg;
            }
        }
        return null;
    }

    public static EncryptionAlgorithm[] getAll() {
        return (EncryptionAlgorithm[]) values().clone();
    }

    private EncryptionAlgorithm(String algorithmUri) {
        this.algorithmUri = algorithmUri;
    }

    public final String getAlgorithmUri() {
        return this.algorithmUri;
    }
}
