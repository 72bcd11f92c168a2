package hr.telleza.android.biometricssdk;

/**
 * Specifies biometric API to be used.
 */
public enum BiometricApi {
    /**
     * Biometric API is unknown or not set.
     */
    UNKNOWN,

    /**
     * Use Fingerprint Manager API
     */
    FINGERPRINT_MANAGER,

    /**
     * Use Biometric Prompt API
     */
    ANDROID_BIOMETRIC_PROMPT,

    /**
     * Use AndroidX Biometric API
     */
    ANDROID_X;

    public static BiometricApi[] copyValues() {
        return values().clone();
    }
}
