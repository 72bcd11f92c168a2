/*
 * Result of one clustering pass: the clusters, the items left as single markers and, after
 * createMarkers, one MarkerOptions per cluster in cluster order, so options.get(i) belongs to
 * clusters.get(i).
 */
package hr.telleza.android.location.grouping;

import android.content.Context;

import com.huawei.hms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusterResult {

    final List<Cluster> clusters;
    final List<ClusterItem> items;
    final List<MarkerOptions> options;

    ClusterResult(List<Cluster> clusters, List<ClusterItem> items) {
        this.clusters = clusters;
        this.items = items;
        // one marker per cluster
        this.options = new ArrayList<>(clusters.size());
    }

    ClusterResult createMarkers(Context context) {
        for (Cluster cluster : clusters) {
            MarkerOptions options = cluster.createMarkerOptions(context);
            this.options.add(options);
        }
        return this;
    }
}
