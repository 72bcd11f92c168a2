/* Stand-in for Huawei HMS Core base (com.huawei.hms:base), not served by the registry. Without the HMS SDK no Huawei services can be reached, so it reports them missing. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiMobileServicesUtil {
    public static int isHuaweiMobileServicesAvailable(Context context) {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
    }
}
