/*
 * A parcelable point of interest built from a PoiRecord, a Place and a list of extra property ids.
 * Address and location are fetched lazily from the current LbsDataStore instance and cached in the
 * object, and a property is read first from the Poi's own extras and then from the record's
 * attributes. isOpenAt parses the day's hours property and caches the answer for up to a minute.
 */
package hr.telleza.android.jimba.lbs.v2.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.utils.StringUtils2;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Address;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Coordinates;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Place;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Poi implements Parcelable {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
     */
    protected static final String[] DAY_NAMES = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };


    private PoiRecord item;
    private Place info;
    private Address details;
    private List extras;
    private int sortIndex;
    private GeoPoint location;
    private PropertyLookup propertyLookup;

    /**
     * Last computed open state and the timestamp it was computed for; -1 forces a fresh check the
     * first time.
     */
    private boolean open = true;
    private long lastHoursCheck = -1;


    public Poi(PoiRecord item, Place info, List extras, int sortIndex, GeoPoint location) {
        this.item = item;
        this.info = info;
        this.extras = extras;
        this.sortIndex = sortIndex;
        this.location = location;
    }

    public Poi(Parcel in) {
        // Fields are read in the order writeToParcel writes them; a change on one side needs the
        // same change on the other.
        item = (PoiRecord) in.readParcelable(Poi.class.getClassLoader());
        info = (Place) in.readParcelable(Poi.class.getClassLoader());
        // getExtras creates the empty list that the parcelled entries are read into.
        in.readList(getExtras(), Poi.class.getClassLoader());
        sortIndex = in.readInt();
        location = (GeoPoint) in.readParcelable(Poi.class.getClassLoader());
    }

    public Address getDetails() {
        if (details == null) {
            // Loaded once by the Place's address id and kept; it is not parcelled, so an
            // unparcelled Poi reads it again.
            details = LbsDataStore.getInstance().getRecord(info.getAddressId());
        }
        return details;
    }

    public GeoPoint getLocation() {
        if (location == null) {
            // Used when no location was passed in; the Place's geo id selects the coordinates.
            Coordinates coordinates = LbsDataStore.getInstance().getCategory(info.getGeo());
            location = new GeoPoint(coordinates.getLat().doubleValue(), coordinates.getLon().doubleValue());
        }
        return location;
    }

    List getExtras() {
        if (extras == null) {
            extras = new ArrayList(16);
        }
        return extras;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * @return value for attribute with name="name"
     */
    public String getName() {
        return getProperty("name");
    }

    public String getPhone() {
        return getProperty("tel");
    }

    public String getItemName() {
        return item.getName();
    }

    public String getItemDescription() {
        return item.getDescription();
    }

    public String getProperty(String name) {
        if (propertyLookup == null) {
            // Built on first use over extras, resolving each id through the store's property map.
            propertyLookup = new PropertyLookup(extras);
        }
        String text = propertyLookup.lookup(name);
        if (text == null) {
            // Falls back to the record's attributes when the extras have no such key.
            text = item.getProperty(name);
        }
        return StringUtils2.trimString(text, false);
    }

    public boolean isOpenNow() {
        return isOpenAt(Calendar.getInstance());
    }

    public boolean isOpenAt(Calendar time) {
        long ts = time.getTimeInMillis();
        // Answers from the cache when the time is at most 60 s after the last check, e.g. checks
        // at 10:00:00 and 10:00:45 share a result; an earlier time recomputes.
        if (ts >= lastHoursCheck && ts - lastHoursCheck <= 60 * 1000L) {
            return open;
        }
        // Stored before parsing, so a failed parse still caches false for the next minute.
        lastHoursCheck = ts;
        int day = time.get(Calendar.DAY_OF_WEEK) - 1;
        String name = "hours_" + DAY_NAMES[day];
        try {
            String hours = getProperty(name);
            // An empty hours value skips parsing and reports closed.
            if (hours.length() > 0) {
                // Hours are space-separated H.MM-H.MM intervals, e.g. "8.00-12.00 16.00-20.00";
                // 10:30 is at or after 8.00 and before 12.00, so it is open, with start inclusive
                // and end exclusive.
                String[] timesString = hours.split(" ");
                for (String timeString : timesString) {
                    Calendar fromTime = Calendar.getInstance();
                    fromTime.setTime(time.getTime());
                    String[] intervalString = timeString.split("-");
                    String[] fromTimeString = intervalString[0].split("\\.");
                    fromTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fromTimeString[0]));
                    fromTime.set(Calendar.MINUTE, Integer.parseInt(fromTimeString[1]));
                    if (time.compareTo(fromTime) != -1) {
                        String[] toTimeString = intervalString[1].split("\\.");
                        fromTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(toTimeString[0]));
                        fromTime.set(Calendar.MINUTE, Integer.parseInt(toTimeString[1]));
                        if (time.compareTo(fromTime) == -1) {
                            return open = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (AppConfig2.debugEnabled) {
                Log.e("POI", "error getting hours for line: " + getProperty(name), e);
            }
        }
        // Reached when no interval contains the time or parsing failed.
        return open = false;
    }

    void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(item, 0);
        dest.writeParcelable(info, 0);
        dest.writeList(extras);
        dest.writeInt(sortIndex);
        dest.writeParcelable(location, 0);
    }

    /**
     * Lets DataLoader callers supply Poi subclasses; DataUpdater hands it to readPois.
     */
    public static interface PoiFactory {
        public Poi create(PoiRecord item, Place info, List extras, int sortIndex, GeoPoint location);
    }
    static class DefaultPoiFactory implements PoiFactory {
        public Poi create(PoiRecord item, Place info, List extras, int sortIndex, GeoPoint location) {
            return new Poi(item, info, extras, sortIndex, location);
        }
    }
}
