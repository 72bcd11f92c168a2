package hr.telleza.android.tokenfacadesdk;

/**
 * Different types of biometric authentication mechanisms supported by Token SDK.
 */
public enum BiometricAuthenticationMechanism {

    /**
     * FingerprintManager authentication mechanism.
     */
    LEGACY_BIOMETRICS,

    /**
     * Android BiometricPrompt authentication mechanism.
     */
    BIOMETRIC_PROMPT_BIOMETRICS,

    /**
     * Androidx authentication mechanism.
     */
    ANDROID_X_BIOMETRICS
}
