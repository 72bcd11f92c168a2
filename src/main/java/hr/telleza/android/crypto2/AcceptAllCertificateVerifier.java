package hr.telleza.android.crypto2;

import java.security.cert.Certificate;

/**
 * Certificate verifier used for allowing all certificates to be trusted.
 *
 * The specific implementation of {@link CertificateVerifier} accepts any certificate without
 * doing any verification.
 *
 * NOTE: This is extremely dangerous approach and should not be used in release build!
 */
public final class AcceptAllCertificateVerifier implements CertificateVerifier {


    @Override
    public boolean verify(final Certificate[] chain) {
        return true;
    }
}
