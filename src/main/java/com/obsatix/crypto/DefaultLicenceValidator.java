package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

/**
 * The licence matcher of LicenceGuard: {@code text} is the licence key, {@code pattern} the package
 * name. The key must equal the identifier that KeyDerivation derives from the package name; the
 * check itself is LicenceVerifier's. The derivation salt is a SecretBuilder secret whose
 * characters are not in the source, so derivation fails and every key is refused.
 */
public final class DefaultLicenceValidator implements StringMatcher {

    @Override
    public boolean matches(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        ProtectedChars licence = ProtectedChars.fromString(text);
        if (licence == null) {
            return false;
        }
        try {
            KeyDerivation derivation = new KeyDerivation(new ChunkFormatterImpl(), SecretBuilder.create().createEmptySecret());
            return new LicenceVerifier(derivation).verify(licence, pattern);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
