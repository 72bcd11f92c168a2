package hr.telleza.android.tokenbasesdk.interfaces;

/**
 * Passed into BiometricAuthenticator so a running scan can be stopped from outside.
 */
public interface BiometricScanCallback {
    /**
     * Method for canceling biometric scanning.
     */
    void cancelBiometricScanning();
}
