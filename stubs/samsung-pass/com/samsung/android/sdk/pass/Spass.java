// Stand-in for the Samsung Pass SDK (com.samsung.android.sdk.pass), not served by the registry.
// It reports no Samsung fingerprint device, so the app falls back to FingerprintManager.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not available", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
