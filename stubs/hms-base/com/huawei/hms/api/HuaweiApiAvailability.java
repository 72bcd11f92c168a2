/*
 * Stand-in for HuaweiApiAvailability (Huawei HMS Core base, com.huawei.hms:base), not served by
 * the registry. Without the HMS SDK no Huawei services can be reached, so it reports them missing.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
