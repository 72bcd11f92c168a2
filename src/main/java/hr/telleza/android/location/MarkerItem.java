/*
 * Base for map entries: each one supplies its position, its marker options and, through
 * InfoWindowFactory, its info window view.
 */
package hr.telleza.android.location;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MarkerOptions;

public abstract class MarkerItem
    implements InfoWindowFactory
{
    public abstract LatLng getLatLng();

    public abstract MarkerOptions createMarkerOptions();
}
