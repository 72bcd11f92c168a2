/*
 * Holds a group of clustered items and works out, on demand, their average position and their
 * bounding corners. dirty is true while the cached centroid and corners match the items. addItem
 * resets it, so the next computeBounds call, or either corner getter, recomputes them. Subclasses
 * supply the cluster's marker.
 */
package hr.telleza.android.location.grouping;

import android.content.Context;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class Cluster {

    public final List<ClusterItem> items;
    private boolean dirty = false;
    private LatLng centroid = null;
    private LatLng southWest = null;
    private LatLng northEast = null;

    public Cluster(ClusterItem initialItem) {
        items = new ArrayList<>();
        items.add(initialItem);
    }

    public void addItem(ClusterItem item) {
        items.add(item);
        dirty = false;
    }

    public abstract MarkerOptions createMarkerOptions(Context context);

    /**
     * Walks every item once, summing coordinates for the mean and tracking the minimum and
     * maximum. Example: items at (45, 15) and (47, 17) give centroid (46, 16), south-west (45, 15)
     * and north-east (47, 17). Returns the centroid; the corners come from their getters.
     */
    public LatLng computeBounds() {
        if (!dirty) {
            double totalLat = 0d, totalLng = 0d;

            // The start values lie outside the valid latitude and longitude ranges, so the first
            // item always replaces them.
            double minLat = 91d;
            double maxLat = -91d;

            double minLng = 181d;
            double maxLng = -181d;

            for (ClusterItem item : items) {
                LatLng l = item.item.getLatLng();
                double currentLat = l.latitude;
                totalLat += currentLat;
                double currentLng = l.longitude;
                totalLng += currentLng;
                if (currentLat < minLat) {
                    minLat = currentLat;
                }
                if (currentLat > maxLat) {
                    maxLat = currentLat;
                }
                if (currentLng < minLng) {
                    minLng = currentLng;
                }
                if (currentLng > maxLng) {
                    maxLng = currentLng;
                }
            }
            southWest = new LatLng(minLat, minLng);
            northEast = new LatLng(maxLat, maxLng);
            centroid = new LatLng(totalLat / items.size(), totalLng / items.size());
            dirty = true;
        }

        return centroid;
    }

    public LatLng getSouthWest() {
        if (!dirty) {
            computeBounds();
        }

        return southWest;
    }

    public LatLng getNorthEast() {
        if (!dirty) {
            computeBounds();
        }

        return northEast;
    }
}
