/*
 * Checks biometric prompt text before a prompt is used. Text is required for the
 * ANDROID_BIOMETRIC_PROMPT and ANDROID_X APIs, and whenever text is given its title and subtitle
 * must be non-empty.
 */
package hr.telleza.android.tokenfacadesdk;

import android.text.TextUtils;

import hr.telleza.android.biometricssdk.BiometricApi;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

@SuppressWarnings("WeakerAccess")
public final class BiometricPromptValidator {

    private static final BiometricPromptValidator instance = new BiometricPromptValidator();

    public static BiometricPromptValidator getInstance() {
        return instance;
    }

    public static void validatePromptText(BiometricApi biometricApi,
                                          BiometricPromptText biometricPromptText) throws TokenBaseException {
        // Null text passes silently for any other API, such as FINGERPRINT_MANAGER or UNKNOWN.
        if (biometricPromptText == null &&
                (biometricApi == BiometricApi.ANDROID_BIOMETRIC_PROMPT || biometricApi == BiometricApi.ANDROID_X)) {
            throw new NullPointerException("biometricPromptText == null");
        } else if (biometricPromptText != null) {
             // TextUtils.isEmpty treats null and "" alike. The title is checked first, so text
             // with both fields empty fails with code -250, not -251.
             if (TextUtils.isEmpty(biometricPromptText.getTitle())) {
                throw new TokenBaseException(-250);

            } else if (TextUtils.isEmpty(biometricPromptText.getSubtitle())) {
                throw new TokenBaseException(-251);
            }
        }
    }
}
