/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. Circle settings. */
package com.huawei.hms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public CircleOptions fillColor(int color) { return this; }
    public CircleOptions strokeColor(int color) { return this; }
    public CircleOptions strokeWidth(float width) { return this; }
}
