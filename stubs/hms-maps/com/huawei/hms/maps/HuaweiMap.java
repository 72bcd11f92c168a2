/* Stand-in for Huawei Map Kit (com.huawei.hms:maps), not served by the registry. The map object; keeps what is placed on it, draws nothing. */
package com.huawei.hms.maps;

import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

public class HuaweiMap {
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    public Marker addMarker(MarkerOptions options) { return new Marker(options); }
    public Circle addCircle(CircleOptions options) { return new Circle(options); }
    public Polyline addPolyline(PolylineOptions options) { return new Polyline(options); }
    public void clear() { }
    public Projection getProjection() { return new Projection(); }
    public CameraPosition getCameraPosition() { return cameraPosition; }
    public float getMaxZoomLevel() { return 20f; }
    public void animateCamera(CameraUpdate update) { moveCamera(update); }
    public void moveCamera(CameraUpdate update) {
        if (update.position != null) cameraPosition = update.position;
        else if (update.bounds != null) cameraPosition = new CameraPosition(update.bounds.getCenter(), cameraPosition.zoom);
    }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { }
    public void setOnMapClickListener(OnMapClickListener l) { }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { }
}
