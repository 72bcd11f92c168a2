/*
 * A parcelable record of a Poi's type reference and attribute ids. Name and description are
 * fetched together from the store's type metadata on first need and cached, and getProperty
 * resolves attribute keys through a PropertyLookup.
 */
package hr.telleza.android.jimba.lbs.v2.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.fenlevik.mobile.smap.services.lbs.client.android.data.NamedDetail;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Reference2;

import java.util.ArrayList;
import java.util.List;

public class PoiRecord implements Parcelable {
    private Reference2 details;
    private List attributes;
    private String name;
    private String description;
    private PropertyLookup propertyLookup;

    public static final Parcelable.Creator<PoiRecord> CREATOR = new Parcelable.Creator<PoiRecord>() {
        public PoiRecord createFromParcel(Parcel in) {
            return new PoiRecord(in);
        }

        public PoiRecord[] newArray(int size) {
            return new PoiRecord[size];
        }
    };


    public PoiRecord(Reference2 details, List attributes) {
        this.details = details;
        this.attributes = attributes;
    }

    public PoiRecord(Parcel in) {
        // Reads in the order writeToParcel writes; name, description and the lookup are not
        // parcelled and are rebuilt on demand.
        details = in.readParcelable(PoiRecord.class.getClassLoader());
        in.readList(getAttributes(), PoiRecord.class.getClassLoader());
    }

    List getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList(8);
        }
        return attributes;
    }

    String getName() {
        if (name == null) {
            try {
                // One metadata read fills both name and description, so a later getDescription
                // needs no lookup; any error leaves them null and the next call retries.
                NamedDetail namedDetail = LbsDataStore.getInstance().getMetadata(details.getType());
                name = namedDetail.getName();
                description = namedDetail.getDet();
            } catch (Exception e) {
            }
        }
        return name;
    }

    String getDescription() {
        if (description == null) {
            try {
                NamedDetail namedDetail = LbsDataStore.getInstance().getMetadata(details.getType());
                name = namedDetail.getName();
                description = namedDetail.getDet();
            } catch (Exception e) {
            }
        }
        return description;
    }

    String getProperty(String name) {
        if (propertyLookup == null) {
            // If attributes is null, PropertyLookup returns null for every name.
            propertyLookup = new PropertyLookup(attributes);
        }

        return propertyLookup.lookup(name);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(details, 0);
        dest.writeList(attributes);
    }
}
