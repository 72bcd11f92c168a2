package hr.telleza.android.biometricssdk;

/**
 * Progress of a biometric scan, reported to the screen on the main thread.
 */
public interface IBiometricProgress {

    void onFingerAuthenticated();

    void onAuthenticationFailed();
}
