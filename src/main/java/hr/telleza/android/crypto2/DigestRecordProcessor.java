/*
 * Implements a record processor that finds the first attribute whose name equals the digested key,
 * reads its value bytes through the identity cipher, computes their SHA-256 digest and stores that
 * digest back into the same value object with setData. Only the first matching attribute is
 * touched, and a null value is left unchanged.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.Attribute;
import hr.telleza.android.tokenbasesdk.dataModel.AttributeList;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Replaces the value of the first attribute with the digested name by the
 * SHA-256 digest of that value.
 */
public final class DigestRecordProcessor implements RecordProcessor {

    @Override
    public final void process(final AttributeList attributes)
            throws TokenBaseException {
        for (final Attribute attribute : attributes) {
            if (AttributeKeys.KeyFields.digestedKey.equals(attribute.getName())) {
                if (attribute.getValue() != null) {
                    IdentityCipher cipher = IdentityCipher.getInstance();
                    byte[] value = attribute.getValue().decryptWith(cipher, null);
                    byte[] digest = sha256(value);
                    attribute.getValue().setData(digest, cipher);
                }
                // Stops at the first matching name even when its value is null, so any later
                // attribute with the same name keeps its value.
                break;
            }
        }
    }

    private static byte[] sha256(final byte[] data) throws TokenBaseException {
        try {
            // digest
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(data);
        }
        catch(NoSuchAlgorithmException e) {
            // A missing SHA-256 provider becomes a TokenBaseException with code -1, the same code
            // the package uses for I/O failures.
            throw new TokenBaseException(-1);
        }
    }

}
