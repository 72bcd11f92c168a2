/*
 * A point of interest whose property lookups are rewritten to a prefixed key form; construction is
 * left entirely to the base class.
 */
package hr.telleza.android.location;

import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.telleza.android.jimba.lbs.v2.data.PoiRecord;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Place;

import java.util.List;

public class PrefixedPoi extends Poi {

    public PrefixedPoi(PoiRecord poiRecord, Place place, List propertyList, int distance, GeoPoint coordinates) {
        super(poiRecord, place, propertyList, distance, coordinates);
    }

    // property keys of these points are stored under the "main." prefix
    @Override
    public String getProperty(String name) {
        // Null and already-prefixed names pass through unchanged, so "fax" becomes "main.fax"
        // while "main.fax" is not prefixed twice.
        if (name != null && !name.startsWith("main.")) {
            name = "main." + name;
        }
        return super.getProperty(name);
    }
}
