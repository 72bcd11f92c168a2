/*
 * Checks whether strong biometric authentication can run through the AndroidX BiometricManager,
 * turning each failure into a TokenBaseException code. isAvailable first demands the needed
 * permission, then asks the manager about BIOMETRIC_STRONG and translates its answer through a
 * fixed table, so it either returns true or throws.
 */
package hr.telleza.android.biometricssdk;

import android.Manifest;
import android.os.Build;

import androidx.biometric.BiometricManager;

import hr.telleza.android.crypto2.PermissionChecker;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AndroidXBiometricChecker implements BiometricChecker {
    /**
     * Fixed translation of canAuthenticate results to SDK error codes; for example 11 becomes -103
     * and 12 becomes -102, while any nonzero result missing here ends as -100.
     */
    private static final Map<Integer, Integer> errorMap = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {
        {
            put(-2, -102);
            put(1, -104);
            put(11, -103);
            put(12, -102);
            put(15, -99);
        }
    });
    private final BiometricManager biometricManager;
    private final PermissionChecker permissionChecker;

    @Override
    public final boolean isAvailable() throws TokenBaseException {
        boolean missingPermission;
        // From P on either permission is enough; earlier releases need USE_FINGERPRINT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            missingPermission = !hasPermission(Manifest.permission.USE_FINGERPRINT) && !hasPermission(Manifest.permission.USE_BIOMETRIC);
        } else {
            missingPermission = !hasPermission(Manifest.permission.USE_FINGERPRINT);
        }
        if (missingPermission) {
            throw new TokenBaseException(-101);
        }
        // BIOMETRIC_STRONG is the same class the prompt requires for cipher-based
        // authentication.
        int canAuthenticate = this.biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Zero is BiometricManager's success result and the only case that returns true.
        if (canAuthenticate == 0) {
            return true;
        }
        if (errorMap.containsKey(Integer.valueOf(canAuthenticate))) {
            throw new TokenBaseException(errorMap.get(Integer.valueOf(canAuthenticate)).intValue());
        }
        throw new TokenBaseException(-100);
    }

    private boolean hasPermission(String str) {
        return this.permissionChecker.hasPermission(str);
    }

    public AndroidXBiometricChecker(BiometricManager biometricManager, PermissionChecker permissionChecker) {
        this.biometricManager = biometricManager;
        this.permissionChecker = permissionChecker;
    }
}
