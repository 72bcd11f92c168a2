/* Stand-in for Huawei Location Kit (com.huawei.hms:location), not served by the registry. */
package com.huawei.hms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return locations == null || locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
