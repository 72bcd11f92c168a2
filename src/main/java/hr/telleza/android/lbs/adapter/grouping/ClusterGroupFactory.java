/*
 * Creates a ClusterGroup from a first item.
 */
package hr.telleza.android.lbs.adapter.grouping;

public interface ClusterGroupFactory {
    public ClusterGroup create(ClusterItemWrapper item);
}
