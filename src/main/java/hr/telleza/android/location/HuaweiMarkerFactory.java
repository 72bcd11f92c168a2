/*
 * Same pattern for the Huawei map library. The factory passes a fixed icon resource id into each
 * cluster it creates, and each cluster builds marker options from that icon, positioned by the
 * base class's computeBounds result.
 */
package hr.telleza.android.location;

import android.content.Context;

import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.MarkerOptions;

import hr.telleza.android.location.grouping.Cluster;
import hr.telleza.android.location.grouping.ClusterFactory;
import hr.telleza.android.location.grouping.ClusterItem;

class HuaweiMarkerFactory implements ClusterFactory {

    private static class HuaweiGroupMarker extends Cluster {
        final int iconResId;

        HuaweiGroupMarker(ClusterItem clusterItem, int iconResId) {
            super(clusterItem);
            this.iconResId = iconResId;
        }

        @Override
        public MarkerOptions createMarkerOptions(Context context) {
            return new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(iconResId))
                    .position(computeBounds());
        }
    }

    final int iconResId;

    HuaweiMarkerFactory(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Every cluster created here shares the factory's icon, so a different icon needs another
     * factory.
     */
    @Override
    public Cluster createCluster(ClusterItem clusterItem) {
        return new HuaweiGroupMarker(clusterItem, iconResId);
    }
}
