/*
 * Delivers high-accuracy fused location updates to a LocationReceiver on the main thread until
 * stopUpdates is called. requestLocation returns without registering when fine-location permission
 * is missing (after asking for it) or the GPS provider is off. The caller must therefore call it
 * again once permission is granted or GPS is on. Each call replaces locationCallback, so
 * stopUpdates removes only the latest registration.
 */
package hr.telleza.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationProvider {

    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;
    private Context context;

    public interface LocationReceiver {
        void onLocation(double lat, double lng);
    }

    public LocationProvider(Context context) {
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
    }

    public void requestLocation(LocationReceiver receiver) {

        if (ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The cast requires the context to be an Activity whenever permission is missing. The
            // user's answer comes to that activity's onRequestPermissionsResult with request code
            // 100.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},100);
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }

        // Asks for an update every 10 seconds and accepts updates no more often than every 5
        // seconds.
        LocationRequest request = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 10000)
                .setMinUpdateIntervalMillis(5000)
                .build();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult == null){
                    return;
                }

                // A result may batch several fixes; only the most recent one is passed to the
                // receiver.
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    receiver.onLocation(location.getLatitude(), location.getLongitude());
                } else {
                    Log.e("", "Location is null");
                }
            }
        };
        // Passing the main looper makes the callback, and so the receiver, run on the UI thread.
        fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    public void stopUpdates() {
        // Does nothing before the first successful request, because no callback exists yet.
        if (fusedClient != null && locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }
}
