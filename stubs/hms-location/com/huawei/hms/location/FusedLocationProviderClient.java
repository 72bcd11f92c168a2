/* Stand-in for Huawei Location Kit (com.huawei.hms:location), not served by the registry. No HMS Core stands behind it, so no location is known: the task completes with no result. */
package com.huawei.hms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

public class FusedLocationProviderClient {
    public FusedLocationProviderClient(Activity activity) { }

    public FusedLocationProviderClient(Context context) { }

    public Task<Location> getLastLocation() {
        return new Task<>(null);
    }

    /** No update ever arrives; the request is accepted and completes. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return new Task<>(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return new Task<>(null);
    }
}
