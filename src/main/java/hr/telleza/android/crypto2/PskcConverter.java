/*
 * Flattens a parsed server provisioning message into the pieces the decryptor needs. These are the
 * PBKDF2 settings, the MAC method's algorithm, encryption algorithm and cipher value, one KeyEntry
 * per key package, and the authentication code's algorithm and nonce. Each algorithm URI is mapped
 * to an enum. An unrecognised URI throws UnsupportedOperationException, so convert returns a full
 * PskcParts or nothing. Only the first encryption key element and its first derivation parameter
 * set are read.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;

import java.math.BigInteger;
import java.util.List;

import org.w3c.dom.Element;

public final class PskcConverter {

    public final PskcParts convert(ServerMessageParser parser) {

        // Follows a fixed chain: first encryption key element, its EncryptedKey value, first
        // derivation parameter, then its PBKDF2 parameters. A missing or differently typed link
        // throws NullPointerException, IndexOutOfBoundsException or ClassCastException.
        PbkdfParameters pbkdfParameters = (PbkdfParameters) ((XmlValueElement) ((EncryptedKey) ((XmlValueElement) parser
                .getResponseBody().getKeyContainer().getEncryptionKey().getElements().get(0)).getValue())
                .getKeyDerivationMethod().getParameters().get(0)).getValue();

        final BigInteger iterationCount = pbkdfParameters.getIterationCount();
        final BigInteger keyLength = pbkdfParameters.getKeyLength();
        final byte[] salt = pbkdfParameters.getSalt().getSpecified();
        // BigInteger.intValue keeps only the low 32 bits, so an iteration count or key length
        // beyond int range wraps instead of failing.
        final DerivationSettings derivationSettings = new DerivationSettings(salt, iterationCount.intValue(), keyLength.intValue());
        final MacMethod macMethod = parser.getResponseBody().getKeyContainer().getMacMethod();
        final MacAlgorithm macAlgorithm = MacAlgorithm.fromUri(macMethod.getAlgorithm());
        if (DataUtils.isNull(macAlgorithm)) {
            throw new UnsupportedOperationException("Unrecognized pskc mac algorithm");
        }
        // The MAC key's encryption method URI must map to a known EncryptionAlgorithm, or
        // conversion stops here.
        final String encryptionAlgorithmUri = macMethod.getMacKey().getEncryptionMethod().getAlgorithm();
        final EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.fromUri(encryptionAlgorithmUri);
        if (DataUtils.isNull(encryptionAlgorithm)) {
            throw new UnsupportedOperationException("Unrecognized encryption algorithm");
        }

        // The MAC key's cipher value, held locally as iv, goes to KeyRecordParts together with
        // both algorithms.
        final byte[] iv = macMethod.getMacKey().getCipherData().getCipherValue();
        final KeyRecordParts keyRecordParts = new KeyRecordParts(macAlgorithm, encryptionAlgorithm, iv);

        final ProcessKeyProvResponse response = convertKeyPackages(parser.getResponseBody().getKeyContainer().getKeyPackages());

        // The authentication code's URI is looked up in DigestAlgorithm, not MacAlgorithm. Its
        // nonce is kept with it in MacInfo.
        final MacValue authenticationCode = parser.getAuthenticationCode();
        final byte[] nonce = authenticationCode.getNonce();
        final String macUri = authenticationCode.getAlgorithmUri();
        final DigestAlgorithm macAlg = DigestAlgorithm.fromUri(macUri);
        if (DataUtils.isNull(macAlg)) {
            throw new UnsupportedOperationException("Unrecognized dskpp mac algorithm!");
        }
        final MacInfo macInfo = new MacInfo(macAlg, nonce);
        return new PskcParts(derivationSettings, keyRecordParts, response, macInfo);
    }

    /**
     * Adds one KeyEntry per package in list order, so an empty list gives a response with no keys.
     */
    private ProcessKeyProvResponse convertKeyPackages(final List<KeyPackage> keyPackages) {
        final ProcessKeyProvResponse response = new ProcessKeyProvResponse();
        for (final KeyPackage keyPackage : keyPackages) {

            // Each package overwrites the device id, so after the loop it holds the last package's
            // device info value.
            response.setDeviceId(keyPackage.getDeviceInfo().getValue());
            if (DataUtils.isNotNull(keyPackage.getDeviceInfo().getStartDate())) {
                // Start and expiry dates are converted to Date, and the results are not stored.
                keyPackage.getDeviceInfo().getStartDate().toGregorianCalendar().getTime();
            }

            if (DataUtils.isNotNull(keyPackage.getDeviceInfo().getExpiryDate())) {
                keyPackage.getDeviceInfo().getExpiryDate().toGregorianCalendar().getTime();
            }

            final List<KeyEntry> entries = response.getKeys();
            final KeyRecord keyRecord = keyPackage.getKey();
            KeyEntry entry = new KeyEntry();
            final String algorithm = keyRecord.getAlgorithm();
            final OtpType otpType = OtpType.fromUri(algorithm);
            if (DataUtils.isNull(otpType)) {
                throw new UnsupportedOperationException("Unrecognized authentication algorithm!");
            }
            entry.setOtpType(otpType);
            entry.setKeyId(keyRecord.getKeyId());
            // The entry counter comes from the algorithm parameters' length, narrowed from long to
            // int.
            entry.setCounter(Integer.valueOf((int) keyRecord.getAlgorithmParameters().getLength()));
            keyRecord.getAlgorithmParameters().getEncoding();

            entry.setSecretKey(keyRecord.getData());
            // PIN keys skip key usage. For other keys that have a policy, only the first key usage
            // element is cast and mapped.
            if (!OtpType.PIN.equals(otpType) && DataUtils.isNotNull(keyRecord.getPolicy())) {
                KeyUsageElement usageType = (KeyUsageElement) keyRecord.getPolicy().getKeyUsages().get(0);
                entry.setKeyUsage(KeyUsage.fromElement(usageType));
            }
            // Only the first extension's first element is read. If the extension list exists but
            // is empty, get(0) throws.
            if (DataUtils.isNotNull(keyRecord.getExtensions()) && DataUtils.isNotNull(
                    ((ExtensionsElement) keyRecord.getExtensions().get(0)).getElements())) {
                final Object xmlValue = ((ExtensionsElement) keyRecord.getExtensions().get(0)).getElements().get(0);
                // An XmlValueElement's value is cast to String. A DOM Element gives its first
                // child's node value. A plain String is used directly. Any other type leaves the
                // string value unset.
                if (xmlValue instanceof XmlValueElement) {
                    entry.setStringValue((String)
                            ((XmlValueElement) ((ExtensionsElement) keyRecord.getExtensions().get(0))
                                    .getElements().get(0)).getValue());
                }
                if (xmlValue instanceof Element) {
                    entry.setStringValue(((Element) ((ExtensionsElement) keyRecord.getExtensions().get(0))
                                    .getElements().get(0)).getFirstChild()
                            .getNodeValue());
                }
                if (xmlValue instanceof String) {
                    entry.setStringValue(xmlValue.toString());
                }
            }

            // The PIN policy is copied field by field. A missing usage mode or encoding stays null
            // instead of being dereferenced.
            if ((DataUtils.isNotNull(keyRecord.getPolicy()))&&(DataUtils.isNotNull(
                    keyRecord.getPolicy().getPinPolicy()))) {
                final PinPolicy2 pinPolicy = keyRecord.getPolicy().getPinPolicy();
                final PinPolicy policy = new PinPolicy();
                policy.setPinKeyId(pinPolicy.getPinKeyId());
                policy.setPinUsageMode(pinPolicy.getPinUsageMode() == null ? null : pinPolicy.getPinUsageMode().getLabel());
                policy.setPinEncoding(pinPolicy.getPinEncoding() == null ? null : pinPolicy.getPinEncoding().getName());
                policy.setMaxFailedAttempts(pinPolicy.getMaxFailedAttempts());
                policy.setMinLength(pinPolicy.getMinLength());
                policy.setMaxLength(pinPolicy.getMaxLength());
                entry.setPinPolicy(policy);
            }
            // The encrypted secret is required: a missing data, secret or encrypted type throws
            // NullPointerException here.
            final EncryptedType encryptedType2 =
                    keyRecord.getData().getSecret().getEncryptedType();
            final String encUri = encryptedType2.getEncryptionMethod().getAlgorithm();
            final EncryptionAlgorithm alg2 = EncryptionAlgorithm.fromUri(encUri);
            if (DataUtils.isNull(alg2)) {
                throw new UnsupportedOperationException("Unrecognized encryption algorithm");
            }
            entry.setEncryptionAlgorithm(alg2);
            entry.setEncryptedSecret(encryptedType2.getCipherData().getCipherValue());
            // The secret's value MAC is stored as the entry's iv. The counter's plain value, when
            // present, is stored as its secret iv.
            entry.setIv(keyRecord.getData().getSecret().getValueMac());
            if (DataUtils.isNotNull(keyRecord.getData().getCounter())) {
                entry.setSecretIv(keyRecord.getData().getCounter().getPlainValue());
            }
            if (DataUtils.isNotNull(keyRecord.getData().getTime()) && DataUtils.isNotNull(
                    keyRecord.getData().getTime().getValue())) {
                // Time is stored in the max-length field and time interval in the min-length
                // field, each widened to long. Absent elements or values leave these unset.
                entry.setMaxLength(Long.valueOf(keyRecord.getData().getTime().getValue().longValue()));
            }
            if (DataUtils.isNotNull(keyRecord.getData().getTimeInterval()) && DataUtils.isNotNull(
                    keyRecord.getData().getTimeInterval().getValue())) {
                entry.setMinLength(Long.valueOf(keyRecord.getData().getTimeInterval().getValue().longValue()));
            }
            entries.add(entry);
        }
        return response;
    }
}
