/*
 * Contract for a check that reports whether biometric authentication can run.
 */
package hr.telleza.android.biometricssdk;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public interface BiometricChecker {
    boolean isAvailable() throws TokenBaseException;
}
