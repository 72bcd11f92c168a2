/*
 * Gets a single high-accuracy position fix through the Huawei HMS fused location client and hands
 * its latitude and longitude to a listener. requestLocation first checks permission and GPS, then
 * registers a callback on the main looper; stopLocationUpdates removes that callback. The callback
 * field is shared state: each request replaces it, so stop removes only the callback from the
 * latest request.
 */
package hr.telleza.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;

public class LocationHelper {
    private final Context context;
    private final FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    public interface LocationListener2 {
        void onLocation(double latitude, double longitude);
    }

    public LocationHelper(Context context) {
        this.context = context;
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Returns without ever calling the listener when permission is missing or GPS is off, so
     * callers must call again, for instance after the permission result arrives.
     */
    public void requestLocation(LocationListener2 listener) {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The cast requires the context to be an Activity; 100 is the request code that comes
            // back in that activity's permission result.
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        // setNumUpdates(1) limits the request to a single delivered fix.
        locationRequest.setNumUpdates(1);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    Log.e("HMS-Location", "LocationResult is null");
                    return;
                }
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    listener.onLocation(location.getLatitude(), location.getLongitude());
                } else {
                    Log.e("HMS-Location", "Location is null");
                }
            }
        };

        // Results are delivered on the main thread, so the listener may touch views directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }
}
