/*
 * Authenticator that refuses every request: both methods throw TokenBaseException code -105 and
 * ignore their arguments.
 */
package hr.telleza.android.biometricssdk;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.ActionListener;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricAuthenticator;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenbasesdk.interfaces.TokenDataHolder;

import javax.crypto.Cipher;

final class UnsupportedAuthenticator implements BiometricAuthenticator {
    /**
     * Shared instance that BiometricProvider hands out when no fingerprint service is present; the
     * field is not final.
     */
    static UnsupportedAuthenticator INSTANCE = new UnsupportedAuthenticator();

    UnsupportedAuthenticator() {
    }

    @Override
    public final int authenticate(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, TokenDataHolder tokenDataHolder) throws TokenBaseException {
        throw new TokenBaseException(-105);
    }

    /**
     * Fails the same way as authenticate, so callers get -105 whether or not they pass a cipher.
     */
    @Override
    public final BiometricAuthenticator.AuthResult authenticateWithCipher(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, TokenDataHolder tokenDataHolder, Cipher cipher) throws TokenBaseException {
        throw new TokenBaseException(-105);
    }
}
