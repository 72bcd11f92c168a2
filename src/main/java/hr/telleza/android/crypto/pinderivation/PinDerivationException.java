/*
 * Checked GeneralSecurityException thrown by the PIN derivation classes, carrying a message, a
 * cause or both.
 */
package hr.telleza.android.crypto.pinderivation;

import java.security.GeneralSecurityException;

public class PinDerivationException extends GeneralSecurityException {
    public PinDerivationException(String msg) {
        super(msg);
    }

    public PinDerivationException(Throwable cause) {
        super(cause);
    }

    public PinDerivationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
