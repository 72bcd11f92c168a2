package hr.telleza.android.tokenfacadesdk;

/**
 * How the biometric key of a token is made: its minimum protection level and whether enrolling a
 * new fingerprint invalidates it.
 */
public final class BiometricSecuritySpecification {

    private final BiometricKeyProtectionLevel keyProtectionLevel;
    private final boolean invalidatedByBiometricEnrollment;

    public BiometricSecuritySpecification(BiometricKeyProtectionLevel keyProtectionLevel,
                                          boolean invalidatedByBiometricEnrollment) {
        this.keyProtectionLevel = keyProtectionLevel;
        this.invalidatedByBiometricEnrollment = invalidatedByBiometricEnrollment;
    }

    public BiometricKeyProtectionLevel getKeyProtectionLevel() {
        return keyProtectionLevel;
    }

    public boolean isInvalidatedByBiometricEnrollment() {
        return invalidatedByBiometricEnrollment;
    }
}
