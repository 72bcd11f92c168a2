/*
 * Availability check that always reports false and never throws; one shared instance is provided.
 */
package hr.telleza.android.biometricssdk;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class NoBiometricChecker implements BiometricChecker {
    static final NoBiometricChecker INSTANCE = new NoBiometricChecker();

    @Override
    public final boolean isAvailable() throws TokenBaseException {
        return false;
    }
}
