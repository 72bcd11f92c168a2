package hr.telleza.android.lbs.adapter;

import androidx.collection.h;

/**
 * Handed to each marker through ClusterMarker.setCluster.
 */
public class ClusterRegistry {

	private h cache = new h(4);

}
