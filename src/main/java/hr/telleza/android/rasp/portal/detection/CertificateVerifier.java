package hr.telleza.android.rasp.portal.detection;

import java.security.cert.Certificate;

/**
 * Verifies a certificate chain.
 */
public interface CertificateVerifier {

    /**
     * Performs certificate verification
     *
     * @param chain Certificate chain to verify
     * @return Certificate verification success flag
     */
    boolean verify(
            Certificate[] chain
    );

}
