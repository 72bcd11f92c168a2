/*
 * Pairs a ClusterMarker with MarkerOptions created once at construction, so clustering reads
 * positions without rebuilding options.
 */
package hr.telleza.android.lbs.adapter.grouping;

import com.google.android.gms.maps.model.MarkerOptions;

import hr.telleza.android.lbs.adapter.ClusterMarker;

public class ClusterItemWrapper {

    public final ClusterMarker item;
    public final MarkerOptions options;

    public ClusterItemWrapper(ClusterMarker item) {
	this.item = item;
	this.options = item.createMarkerOptions();
    }
}
