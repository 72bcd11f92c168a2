package hr.telleza.android.rasp.portal.detection;

import android.app.KeyguardManager;

public final class DeviceSecurityChecker {

    public final KeyguardManager keyguardManager;

    public DeviceSecurityChecker(KeyguardManager keyguardManager) {
        this.keyguardManager = keyguardManager;
    }

    /**
     * Uses KeyguardManager.isDeviceSecure, which exists only on API level 23 and later.
     */
    public final boolean isDeviceSecured() {
        boolean secure = keyguardManager.isDeviceSecure();
        return secure;
    }
}
