/*
 * Computes a one-shot message digest of a byte array, using an algorithm name held in a static
 * SecretCharBuffer that is built once when the class loads.
 */
package hr.telleza.android.crypto2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Digest Helper
 */
public final class DigestHelper {

    private static final SecretCharBuffer digestAlgorithm = CodeGenerator.create().variantS().variantTx().ao().ar().am().variantN().variantZx().generateOrNull();

    /**
     * Computes the message digest of the given data.
     */
    public static byte[] digest(final byte[] dataToDigest) throws NoSuchAlgorithmException {
        // Each call creates a fresh MessageDigest, so calls share no digest state. An unknown
        // algorithm name surfaces as NoSuchAlgorithmException.
        MessageDigest md = MessageDigest.getInstance(digestAlgorithm.toString());

        return md.digest(dataToDigest);
    }
}
