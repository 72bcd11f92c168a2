/*
 * Stand-in for HuaweiApiAvailability (Huawei HMS Core base, com.huawei.hms:base), not served by
 * the registry. It reports the services present: the screens that the app takes without Play
 * services are written for HMS. The other HMS stand-ins answer no location, draw no map and scan
 * nothing.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
