/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. Screen/map coordinate conversion; without a map view the whole world is visible. */
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.VisibleRegion;

public final class Projection {
    public LatLng fromScreenLocation(Point point) {
        return new LatLng(0, 0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng sw = new LatLng(-85, -180), ne = new LatLng(85, 180);
        return new VisibleRegion(sw, new LatLng(-85, 180), new LatLng(85, -180), ne, new LatLngBounds(sw, ne));
    }
}
