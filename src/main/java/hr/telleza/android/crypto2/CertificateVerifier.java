package hr.telleza.android.crypto2;

import java.security.cert.Certificate;

/**
 * Interface for verifying certificates in an SSL communication.
 *
 * A developer can create his own implementation of this interface or use some of the implementations provided by the SDK.
 */
public interface CertificateVerifier {

    /**
     * Verifies a given certificate chain.
     * @param chain Certificate chain used for verification.
     * @return Returns true if verification is successful.
     */
    boolean verify(final Certificate[] chain);

}
