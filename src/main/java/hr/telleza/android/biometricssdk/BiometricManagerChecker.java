/*
 * Checks biometric availability through the platform BiometricManager, failing with a
 * TokenBaseException code for a missing permission or any nonzero canAuthenticate result. The
 * translation table is built once when the class loads, so its contents depend on the device's
 * release.
 */
package hr.telleza.android.biometricssdk;

import android.Manifest;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import hr.telleza.android.crypto2.PermissionChecker;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class BiometricManagerChecker implements BiometricChecker {
    private static final Map<Integer, Integer> errorMap;
    private final BiometricManager biometricManager;
    private final PermissionChecker permissionChecker;

    static {
        // Built at class load; 15 is added only on R and later, so on earlier releases a result of
        // 15 falls through to -100.
        HashMap hashMap = new HashMap();
        hashMap.put(12, -102);
        hashMap.put(1, -104);
        hashMap.put(11, -103);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hashMap.put(15, -99);
        }
        errorMap = Collections.unmodifiableMap(hashMap);
    }

    @Override
    public final boolean isAvailable() throws TokenBaseException {
        // Either permission suffices here, on any release.
        if (!hasPermission(Manifest.permission.USE_BIOMETRIC) && !hasPermission(Manifest.permission.USE_FINGERPRINT)) {
            throw new TokenBaseException(-101);
        }
        // The no-argument form is used; 0 returns true, and any other value is mapped through the
        // table or becomes -100.
        int canAuthenticate = this.biometricManager.canAuthenticate();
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

    BiometricManagerChecker(BiometricManager biometricManager, PermissionChecker permissionChecker) {
        this.biometricManager = biometricManager;
        this.permissionChecker = permissionChecker;
    }
}
