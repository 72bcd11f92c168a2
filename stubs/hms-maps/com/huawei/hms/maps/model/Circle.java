/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. A circle drawn on a map. */
package com.huawei.hms.maps.model;

public final class Circle {
    public Circle(CircleOptions options) { }
    public void remove() { }
}
