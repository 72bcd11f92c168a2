/*
 * Holds the items of one map cluster and derives their average position and bounding box from each
 * wrapped item's position. A group starts with one item. addItem clears the cached flag, so the
 * next call to computeCenter, getSouthWest or getNorthEast recomputes all three values in one
 * pass. Subclasses build the marker options.
 */
package hr.telleza.android.lbs.adapter.grouping;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of clustered items whose center and bounds are computed lazily.
 */
public abstract class ClusterGroup {

    private LatLng center;
    private LatLng southWest;
    private LatLng northEast;
    private boolean boundsComputed;

    /**
     * Public and mutable; items added here directly, rather than through addItem, leave the cached
     * values as they were.
     */
    public final List<ClusterItemWrapper> items = new ArrayList();

    public ClusterGroup(final ClusterItemWrapper item) {
        boundsComputed = false;
        center = null;
        southWest = null;
        northEast = null;
        this.items.add(item);
    }

    public void addItem(final ClusterItemWrapper item) {
        this.items.add(item);
        boundsComputed = false;
    }

    public abstract MarkerOptions createMarkerOptions(Context context);

    /**
     * Computes the average position and the bounds of the items once.
     *
     * @return The position for this cluster group.
     */
    public LatLng computeCenter() {
        if (!boundsComputed) {
            double totalLat = 0d, totalLon = 0d;
            // The start values lie outside the valid ranges of ±90 and ±180, so the first item
            // sets every min and max.
            double minLat = 91d, maxLat = -91d;
            double minLon = 181d, maxLon = -181d;

            int count = 0;
            for (ClusterItemWrapper clusterItem : this.items) {
                final LatLng location = clusterItem.item.getPosition();

                final double lat = location.latitude;
                totalLat += lat;
                if (lat < minLat) {
                    minLat = lat;
                }
                if (lat > maxLat) {
                    maxLat = lat;
                }

                final double lon = location.longitude;
                totalLon += lon;
                if (lon < minLon) {
                    minLon = lon;
                }
                if (lon > maxLon) {
                    maxLon = lon;
                }
                ++count;
            }
            southWest = new LatLng(minLat, minLon);
            northEast = new LatLng(maxLat, maxLon);
            // Example: items at (45, 15) and (46, 17) give center (45.5, 16), southWest (45, 15)
            // and northEast (46, 17).
            center = new LatLng(totalLat / count, totalLon / count);
            boundsComputed = true;
        }
        return center;
    }

    /**
     * @return The southwest corner of this group's bounds.
     */
    public LatLng getSouthWest() {
        if (!boundsComputed) {
            computeCenter();
        }
        return southWest;
    }

    /**
     * @return The northeast corner of this group's bounds.
     */
    public LatLng getNorthEast() {
        if (!boundsComputed) {
            computeCenter();
        }
        return northEast;
    }
}
