/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. Nothing to initialise: no HMS Core stands behind it. */
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) { }
}
