package com.obsatix.crypto;

import java.util.Objects;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;

/**
 * Verifies a licence key against a credential: the credential is run through
 * the key derivation and the result is compared with the licence key.
 */
public final class LicenceVerifier implements SecretVerifier {
    private final KeyDerivation codec;

    public LicenceVerifier(KeyDerivation codec) {
        this.codec = codec;
    }

    @Override
    public final boolean verify(ProtectedChars storedLicence,
                                String candidateCredential) {
        // A null licence throws here rather than yielding false.
        Objects.requireNonNull(storedLicence, "licence key cannot be null");
        try {
            // An empty stored licence never matches, even if derivation produces an empty
            // identifier.
            if (storedLicence.length() == 0) {
                return false;
            }

            String candidate = codec.deriveIdentifier(
                    ProtectedChars.fromString(candidateCredential));

            return storedLicence.equals(ProtectedChars.fromString(candidate));
        } catch (CryptoException e) {
            return false;
        }
    }
}
