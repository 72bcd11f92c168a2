/*
 * Base for cluster markers that stores the registry given to setCluster.
 */
package hr.telleza.android.lbs.adapter;

public abstract class ClusterMarkerBase implements ClusterMarker {

	private ClusterRegistry cluster;

	public void setCluster(ClusterRegistry cluster) {
		this.cluster = cluster;
	}

}
