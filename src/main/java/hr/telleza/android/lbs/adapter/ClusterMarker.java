/*
 * A MarkerRenderer that also reports a map position and accepts a ClusterRegistry.
 */
package hr.telleza.android.lbs.adapter;

import com.google.android.gms.maps.model.LatLng;

import hr.telleza.android.lbs.MarkerRenderer;

public interface ClusterMarker extends MarkerRenderer {

	void setCluster(ClusterRegistry cluster);

	/**
	 * The location of the marker.
	 */
	LatLng getPosition();

}
