// Stand-in for the vendor's hr.securestorage crypto library (used by hr.eldeNex), not served by the registry.
package hr.securestorage.core.crypto.exceptions;

import hr.app.core.security.error.GenerationException;

/**
 * SecureString's crypto failure. It is a GenerationException because RandomSource.generate builds
 * SecureStrings and declares only that; hr.app.core.crypto.errors.CryptoException (thrown by
 * SecretData and the engines inside SecureString) extends it.
 */
public class CryptoException extends GenerationException {

    public CryptoException(String message) {
        super(message);
    }
}
