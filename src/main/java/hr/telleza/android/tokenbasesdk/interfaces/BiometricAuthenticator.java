/*
 * Contract for running a biometric check with prompt texts from TokenDataHolder, an optional retry
 * and a cancel hook. One form returns an int code; the other returns that code together with a
 * Cipher in AuthResult.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import javax.crypto.Cipher;

public interface BiometricAuthenticator {
    int authenticate(BiometricScanCallback cbCancel, ActionListener listener, boolean retryEnabled, TokenDataHolder tokenData) throws TokenBaseException;

    AuthResult authenticateWithCipher(BiometricScanCallback biometricCancel, ActionListener listener, boolean retryEnabled, TokenDataHolder tokenDataHolder, Cipher cipher) throws TokenBaseException;

    /**
     * Both fields are public and final, set once by the constructor.
     */
    final class AuthResult {

        public AuthResult(int resultCode, Cipher cipher) {
            this.resultCode = resultCode;
            this.cipher = cipher;
        }

        public final int resultCode;
        public final Cipher cipher;

    }
}
