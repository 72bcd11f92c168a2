package hr.telleza.android.crypto2;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Certificate verifier used for pinning the whole encoded server certificate.
 *
 * The digest of the first certificate in the chain is compared against the pinned hex digests.
 */
public final class EncodedCertificateVerifier implements CertificateVerifier {

    private final List<SecretCharBuffer> pins;

    /**
     * Creates an instance of {@link EncodedCertificateVerifier} with a given list of pinned certificates.
     *
     * @param pins list of hex encoded certificate digests.
     */
    public EncodedCertificateVerifier(final List<SecretCharBuffer> pins) {
        this.pins = new ArrayList<>(pins);
    }

    @Override
    public boolean verify(final Certificate[] chain) {
        try {

            SecretCharBuffer serverHash = SecretCharBuffer.fromString(HexCodec.toHex(DigestHelper.digest(chain[0].getEncoded())));
            if (pins.contains(serverHash.toLowerCase()) || pins.contains(serverHash.toUpperCase())) {
                return true;
            }
        } catch (NoSuchAlgorithmException | CertificateEncodingException ignored) {
            return false;
        } catch (TokenBaseException ignored) {
            return false;
        }


        return false;
    }
}
