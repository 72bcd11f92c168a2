/*
 * Keeps the latest Location delivered to this listener and ignores every other LocationListener
 * callback.
 */
package hr.telleza.android.rasp.portal.detection;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LastLocationListener implements LocationListener {
    /**
     * Null until the first update. Each update replaces it, and no history is kept.
     */
    public Location lastLocation = null;

    @Override // android.location.LocationListener
    public final void onStatusChanged(String str, int i, Bundle bundle) {
    }

    @Override // android.location.LocationListener
    public final void onProviderDisabled(String str) {
    }

    @Override // android.location.LocationListener
    public final void onProviderEnabled(String str) {
    }

    public LastLocationListener() {
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        this.lastLocation = location;
    }
}
