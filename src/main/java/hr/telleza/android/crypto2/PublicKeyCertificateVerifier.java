package hr.telleza.android.crypto2;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Certificate verifier used for pinning against public key.
 */
public final class PublicKeyCertificateVerifier implements CertificateVerifier {

    private final List<SecretCharBuffer> pins;

    /**
     * Creates an instance of {@link PublicKeyCertificateVerifier} with a given list of pinned public keys.
     *
     * @param pins list of hex encoded public key digests.
     */
    public PublicKeyCertificateVerifier(final List<SecretCharBuffer> pins) {
        this.pins = new ArrayList<>(pins);
    }

    @Override
    public boolean verify(final Certificate[] chain) {
        try {

            SecretCharBuffer serverHash = SecretCharBuffer.fromString(HexCodec.toHex(DigestHelper.digest(chain[0].getPublicKey().getEncoded())));
            if (pins.contains(serverHash.toLowerCase()) || pins.contains(serverHash.toUpperCase())) {
                return true;
            }
        } catch (NoSuchAlgorithmException ignored) {
            return false;
        } catch (TokenBaseException ignored) {
            return false;
        }


        return false;
    }
}
