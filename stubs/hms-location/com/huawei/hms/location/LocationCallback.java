/* Stand-in for Huawei Location Kit (com.huawei.hms:location), not served by the registry. */
package com.huawei.hms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
