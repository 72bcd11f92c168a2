/*
 * Translates each BiometricAuthenticationMechanism constant one-to-one into the matching
 * BiometricApi value of the biometrics library, with no state kept.
 */
package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.biometricssdk.BiometricApi;

public final class BiometricMechanismMapper {

    public static BiometricApi toBiometricApi(BiometricAuthenticationMechanism authenticationMechanism) {
        // A null argument throws NullPointerException at the switch; none of the three current
        // constants reaches the default UNKNOWN branch.
        switch (authenticationMechanism) {
            case LEGACY_BIOMETRICS:
                return BiometricApi.FINGERPRINT_MANAGER;
            case BIOMETRIC_PROMPT_BIOMETRICS:
                return BiometricApi.ANDROID_BIOMETRIC_PROMPT;
            case ANDROID_X_BIOMETRICS:
                return BiometricApi.ANDROID_X;
            default:
                return BiometricApi.UNKNOWN;
        }
    }
}
