package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * A point on the map, in decimal degrees.
 */
public class GeoLocation implements Parcelable {

    private Double latitude;
    private Double longitude;

    public GeoLocation() {
    }

    public GeoLocation(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public GeoLocation(Parcel in) {
        this.latitude = (Double) ParcelSerializer.readObject(in);
        this.longitude = (Double) ParcelSerializer.readObject(in);
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"latitude\":");
        b.append(latitude);
        b.append(",\"longitude\":");
        b.append(longitude);
        b.append("}");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, latitude);
        ParcelSerializer.writeObject(out, longitude);
    }

    public static final Creator<GeoLocation> CREATOR = new Creator<GeoLocation>() {
        @Override
        public GeoLocation createFromParcel(Parcel in) {
            return new GeoLocation(in);
        }

        @Override
        public GeoLocation[] newArray(int size) {
            return new GeoLocation[size];
        }
    };
}
