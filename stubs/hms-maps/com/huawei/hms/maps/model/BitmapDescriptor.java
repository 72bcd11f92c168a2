/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. An icon reference. */
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final android.graphics.Bitmap bitmap;

    BitmapDescriptor(int resourceId, android.graphics.Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
