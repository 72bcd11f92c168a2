/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. Polyline settings. */
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    public PolylineOptions add(LatLng... points) { this.points.addAll(Arrays.asList(points)); return this; }
    public PolylineOptions width(float width) { return this; }
    public PolylineOptions color(int color) { return this; }
}
