/*
 * Reports whether strong biometric authentication can be used, and turns every failure into a
 * TokenBaseException that carries a numeric SDK code. isAvailable first asks the injected
 * PermissionChecker for either biometric permission, then queries BiometricManager for
 * BIOMETRIC_STRONG. Success returns true, known statuses map through ERROR_CODES, and anything
 * else gets -100, so the method never returns false.
 */
package hr.telleza.android.biometricssdk;

import android.Manifest;
import android.hardware.biometrics.BiometricManager;

import hr.telleza.android.crypto2.PermissionChecker;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BiometricChecker2 implements BiometricChecker {

    // Maps BiometricManager status codes to SDK error codes
    private static final Map<Integer, Integer> ERROR_CODES;

    static {
        // The table is filled in a local map and then wrapped read-only, so it cannot change after
        // class initialization.
        final Map<Integer, Integer> errorCodes = new HashMap<>();
        errorCodes.put(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, -102);
        errorCodes.put(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, -104);
        errorCodes.put(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, -103);
        errorCodes.put(BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED, -99);
        ERROR_CODES = Collections.
                unmodifiableMap(errorCodes);
    }

    private final BiometricManager biometricManager;
    private final PermissionChecker permissionChecker;

    @Override
    public final boolean isAvailable() throws TokenBaseException {

        // Either permission is enough to continue; -101 is thrown only when both are missing.
        if (! hasPermission(Manifest.permission.USE_BIOMETRIC) &&
                ! hasPermission(Manifest.permission.USE_FINGERPRINT)) {

            throw new TokenBaseException(-101);
        }

        final int biometryStatus = biometricManager
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        if (BiometricManager.BIOMETRIC_SUCCESS == biometryStatus) {
            return true;
        }

        // A status that is not among the four keys, such as any newer or unexpected code, falls
        // through to the generic -100 below.
        if (ERROR_CODES.containsKey(biometryStatus)) {
            throw new TokenBaseException(ERROR_CODES.get(biometryStatus));
        }

        throw new TokenBaseException(-100);
    }

    private boolean hasPermission(final String permission) {
        return this.permissionChecker.hasPermission(permission);
    }

    BiometricChecker2(final BiometricManager biometricManager, final PermissionChecker permissionChecker) {
        this.biometricManager = biometricManager;
        this.permissionChecker = permissionChecker;
    }
}
