package hr.telleza.android.rasp.portal.detection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/** Manages GPS location updates with permission checking. */
public final class LocationUpdater {
  public final LocationManager locationManager;
  public final PackageInfoHolder context;
  public final Set<LocationListener> listeners = new HashSet<>();

  public LocationUpdater(LocationManager locationManager, PackageInfoHolder context) {
    this.locationManager = locationManager;
    this.context = context;
  }

  /**
   * Requests location updates from GPS provider for a listener that is not registered yet.
   * Does nothing unless fine or coarse location permission is granted.
   */
  @SuppressLint("MissingPermission") // Permissions checked explicitly above the request
  public final void requestUpdates(LocationListener listener) {
    // Each listener is requested at most once while it is held in the set; membership follows the
    // listener's equals.
    if (listeners.contains(listener)) {
      return;
    }

    // Fine location is tried first; coarse is checked only when fine is missing, and either one
    // allows the request.
    final var fineOK =
        context.packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
            context.context.getPackageName())
            == PackageManager.PERMISSION_GRANTED;
    if (!fineOK) {
      final var coarseOK =
          context.packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
              context.context.getPackageName())
              == PackageManager.PERMISSION_GRANTED;
      if (!coarseOK) {
        return;
      }
    }

    try {
      // GPS updates arrive at least 60,000 ms and 100 m apart and are delivered on the main
      // looper.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 100, listener,
                                             Looper.getMainLooper());
      // The listener is added only after a successful request, so a failed attempt can be retried
      // with the same listener.
      listeners.add(listener);
    } catch (Exception ignore) {
    }
  }
}
