/*
 * Creates a Cluster seeded with one item, so callers choose which Cluster subclass is used.
 */
package hr.telleza.android.location.grouping;

public interface ClusterFactory {

    Cluster createCluster(ClusterItem clusterItem);
}
