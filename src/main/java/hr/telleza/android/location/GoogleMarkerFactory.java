/*
 * Creates map cluster groups for the Google Maps library, each drawn as a marker with one fixed
 * icon. The factory stores an icon resource id and hands it to every group it creates. Each group
 * places its marker at the center computed by the base class.
 */
package hr.telleza.android.location;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import hr.telleza.android.lbs.adapter.grouping.ClusterGroup;
import hr.telleza.android.lbs.adapter.grouping.ClusterGroupFactory;
import hr.telleza.android.lbs.adapter.grouping.ClusterItemWrapper;

class GoogleMarkerFactory implements ClusterGroupFactory {

    private static class GoogleGroupMarker extends ClusterGroup {

        /**
         * Drawable resource id that BitmapDescriptorFactory decodes when the marker options are
         * built.
         */
        final int iconResId;

        GoogleGroupMarker(ClusterItemWrapper clusterItem, int iconResId) {
            super(clusterItem);
            this.iconResId = iconResId;
        }

        @Override
        public MarkerOptions createMarkerOptions(Context context) {
            return new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(iconResId))
                    .position(computeCenter());
        }
    }

    final int iconResId;

    GoogleMarkerFactory(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public ClusterGroup create(ClusterItemWrapper clusterItem) {
        return new GoogleGroupMarker(clusterItem, iconResId);
    }
}
