/*
 * Holds one clustering pass: the clusters found, the leftover standalone items, and marker options
 * that buildMarkerOptions fills in cluster order, so markerOptions index i belongs to clusters
 * index i.
 */
package hr.telleza.android.lbs.adapter.grouping;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ClusterResult {

    final List clusters;
    final List markerOptions;
    final List items;

    ClusterResult(List clusters, List gridItems) {
	this.clusters = clusters;
	this.items = gridItems;
	this.markerOptions = new ArrayList(clusters.size());
    }

    ClusterResult buildMarkerOptions(Context context) {
	for (Iterator iterator = clusters.iterator(); iterator.hasNext(); ) {
	    ClusterGroup clusterGroup = (ClusterGroup) iterator.next();
	    markerOptions.add(clusterGroup.createMarkerOptions(context));
	}
	return this;
    }
}
