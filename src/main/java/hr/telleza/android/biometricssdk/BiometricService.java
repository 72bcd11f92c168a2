/*
 * Declares one call that starts biometric authentication with the given BiometricApi and returns a
 * scan callback.
 */
package hr.telleza.android.biometricssdk;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;

public interface BiometricService {
    BiometricScanCallback authenticate(BiometricApi biometricApi) throws TokenBaseException;
}
