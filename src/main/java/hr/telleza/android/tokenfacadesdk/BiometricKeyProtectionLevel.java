package hr.telleza.android.tokenfacadesdk;

import hr.telleza.android.crypto2.KeyProtectionLevel;

/**
 * Minimum protection required for the keystore key that guards a biometric-secured token.
 */
public enum BiometricKeyProtectionLevel {

    NONE(KeyProtectionLevel.NONE),

    TRUSTED_EXECUTION_ENVIRONMENT(KeyProtectionLevel.TRUSTED_EXECUTION_ENVIRONMENT),

    STRONGBOX(KeyProtectionLevel.STRONGBOX);

    final KeyProtectionLevel keyProtectionLevel;

    BiometricKeyProtectionLevel(KeyProtectionLevel level) {
        this.keyProtectionLevel = level;
    }
}
