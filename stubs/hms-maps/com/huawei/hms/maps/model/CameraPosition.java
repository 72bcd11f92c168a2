/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. Camera target and zoom. */
package com.huawei.hms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        public Builder target(LatLng target) { this.target = target; return this; }
        public Builder zoom(float zoom) { this.zoom = zoom; return this; }
        public CameraPosition build() { return new CameraPosition(target, zoom); }
    }
}
