/*
 * Pairs a MarkerItem with the MarkerOptions it produced once, at construction, so every marker
 * placed for the item reuses those options.
 */
package hr.telleza.android.location.grouping;

import com.huawei.hms.maps.model.MarkerOptions;

import hr.telleza.android.location.MarkerItem;

public class ClusterItem {

    public final MarkerItem item;
    public final MarkerOptions options;

    public ClusterItem(MarkerItem item) {
        this.item = item;
        this.options = item.createMarkerOptions();
    }
}
