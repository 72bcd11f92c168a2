/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. A line drawn on a map. */
package com.huawei.hms.maps.model;

public final class Polyline {
    public Polyline(PolylineOptions options) { }
    public void remove() { }
}
