/*
 * Turns a provisioning response into usable keys and checks it. decrypt converts the message, then
 * derives an AES key from the shared secret using the server's PBKDF2 settings. With that key it
 * unwraps the MAC key and every entry's secret, then computes per-key MAC values. Last, it checks
 * the identifier MAC and each entry's MAC. A failed check throws InvalidMacException or
 * InvalidVerificationException after the secrets have already been set on the entries.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;



import java.security.Key;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class PskcDecryptor {

    public final ProcessKeyProvResponse decrypt(ProcessKeyProvMessage message) throws TokenBaseException {
        final PskcConverter converter = new PskcConverter();
        final PskcParts preparationFVInfo = converter.convert(message.getKeyProvParts());
        final DerivationSettings derivationSettings = preparationFVInfo.getDerivationSettings();
        // The secret is converted to a String for derivation. Salt, iteration count and key length
        // come from the server's PBKDF2 parameters.
        final DerivationSpec derivationSpec = new DerivationSpec(message.getSecret().toString(),
                derivationSettings.getSalt(), derivationSettings.getIterationCount(),
                derivationSettings.getKeyLength());

        AesKeyDerivation kdf = AesKeyDerivation.create();
        // derive is static, so the instance from create plays no part in the result.
        final SecretKey encryptionKey = kdf.derive(derivationSpec);

        final KeyRecordParts keyRecordParts = preparationFVInfo.getKeyRecordParts();
        // The MAC key is unwrapped with the derived AES key and stored back through setSecret.
        final KeyUnwrapper unwrapper = new KeyUnwrapper(keyRecordParts.getWrapKey(), encryptionKey);
        keyRecordParts.setSecret(unwrapper.unwrapKey(keyRecordParts.getEncryptedKey()));

        final ProcessKeyProvResponse response = preparationFVInfo.getResponse();

        // Each entry is unwrapped with its own encryption algorithm but the same derived key.
        for (final KeyEntry key : response.getKeys()) {
            final KeyUnwrapper secretUnwrapper = new KeyUnwrapper(key.getEncryptionAlgorithm(), encryptionKey);
            key.setSecret(secretUnwrapper.unwrapKey(key.getEncryptedSecret()));
        }

        preparationFVInfo.setResponse(response);

        final KeyLengths keyLengths = message.getKeyLengths();
        final ProcessKeyProvResponse response2 = preparationFVInfo.getResponse();
        final MacInfo aFalse = preparationFVInfo.getMacInfo();

        for (final KeyEntry key : response2.getKeys()) {
            final byte[] secret = key.getKey().getEncoded();
            final SecretCharBuffer aTrue = SecretCharBuffer.fromChars(key.getAlgorithm());
            // The secret length is the maximum when the entry's algorithm equals the fallback
            // constant. Otherwise it is the length configured for the entry's OTP type.
            final int secretLength = aTrue.equals(((DataModelConstants.UrlConstants) null).fallbackUrl) ? new KeyLengths().getMaxSecretLength() : keyLengths.getKeyLength(key.getOtpType());
            final MacBuilder2.MacBuilderResult result = new MacBuilder2().computeMacBuild(secret, DigestAlgorithm.SHA256.getAlgorithmUri(), secretLength);
            // Each pass overwrites the shared MacInfo's mac, so after the loop it holds the last
            // entry's result. Each entry keeps its own digest as its MAC value.
            aFalse.setMac(result.getMac());
            key.setMacValue(result.getDigest());
        }

        final MacInfo macInfo = preparationFVInfo.getMacInfo();
        // The MacInfo key is wrapped for HmacSHA256, the algorithm MacCalculator2 selects.
        final SecretKeySpec mess = new SecretKeySpec(macInfo.getKey(), "HmacSHA256");
        final MacCalculator2 macCalculation = MacCalculator2.create(macInfo.getAlgorithm(), mess);
        final String secondaryKeyIdMac = message.getSecondaryKeyId().toString();
        final String primaryKeyIdMac = message.getPrimaryKeyId().toString();
        // The expected value is computed over the two key identifiers, secondary first, and
        // compared with the received MAC value.
        final byte[] computedMac = macCalculation.computeMac(secondaryKeyIdMac, primaryKeyIdMac);
        if (!MessageDigest.isEqual(macInfo.getMacValue(), computedMac))
            throw new InvalidMacException();
        // Each entry's encrypted secret is verified against its MAC value, using the key record's
        // MAC algorithm and key.
        if (!verifyMacs(preparationFVInfo.getResponse().getKeys(),preparationFVInfo.getKeyRecordParts().getMacAlgorithm(),
                preparationFVInfo.getKeyRecordParts().getKey())) {
            throw new InvalidVerificationException();
        }
        return preparationFVInfo.getResponse();
    }


    /**
     * Builds a new verifier per entry and returns false at the first mismatch. An empty list
     * passes.
     */
    private static boolean verifyMacs(final List<KeyEntry> entries,final MacAlgorithm macAlgorithm,final Key key) {
        for (final KeyEntry entry : entries) {
            final MacVerifier macVerifier = MacVerifier.create(macAlgorithm, key);
            if (!macVerifier.verify(entry.getEncryptedSecret(), entry.getMacValue())) {
                return false;
            }
        }
        return true;
    }
}
