/* Stand-in for Huawei HMS Core base (com.huawei.hms:base), not served by the registry. Reports what HuaweiApiAvailability reports: the services present. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiMobileServicesUtil {
    public static int isHuaweiMobileServicesAvailable(Context context) {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
    }
}
