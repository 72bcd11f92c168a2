/*
 * Checks that fingerprint authentication can run, testing permission, hardware, a secure keyguard
 * and enrolled fingerprints in that order. It never returns false: it returns true or throws the
 * code of the first check that fails.
 */
package hr.telleza.android.biometricssdk;

import android.Manifest;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import hr.telleza.android.crypto2.PermissionChecker;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class FingerprintChecker implements BiometricChecker {
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;
    private final PermissionChecker permissionChecker;

    @Override
    public final boolean isAvailable() throws TokenBaseException {
        boolean missingPermission;
        // From P on, USE_BIOMETRIC alone suffices; otherwise USE_FINGERPRINT is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && hasPermission(Manifest.permission.USE_BIOMETRIC)) {
            missingPermission = false;
        } else {
            missingPermission = !hasPermission(Manifest.permission.USE_FINGERPRINT);
        }
        if (missingPermission) {
            throw new TokenBaseException(-101);
        }
        // Example: a device with hardware but no secure lock screen fails with -118 before
        // enrollment is checked.
        if (!this.fingerprintManager.isHardwareDetected()) {
            throw new TokenBaseException(-102);
        }
        if (!this.keyguardManager.isKeyguardSecure()) {
            throw new TokenBaseException(-118);
        }
        // Enrollment is checked last, so -103 is thrown only when every earlier check passed.
        if (this.fingerprintManager.hasEnrolledFingerprints()) {
            return true;
        }
        throw new TokenBaseException(-103);
    }

    private boolean hasPermission(String str) {
        return this.permissionChecker.hasPermission(str);
    }

    FingerprintChecker(PermissionChecker permissionChecker, FingerprintManager fingerprintManager, KeyguardManager keyguardManager) {
        this.permissionChecker = permissionChecker;
        this.fingerprintManager = fingerprintManager;
        this.keyguardManager = keyguardManager;
    }
}
