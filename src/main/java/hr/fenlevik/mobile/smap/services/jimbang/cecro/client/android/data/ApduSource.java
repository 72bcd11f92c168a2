package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

/**
 * ApduSource.
 */
public class ApduSource implements Parcelable {

    /** lat. */
    private String lat;
    /** lon. */
    private String lon;
    /** mappedAddress. */
    private String mappedAddress;

    /** Default constructor. */
    public ApduSource() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill three object attributes (properties).
     *
     * @param apduSource Parcel.
     */
    public ApduSource(Parcel apduSource) {
        // Read order must match writeToParcel: lat, lon, mappedAddress. All three are Strings, so
        // reordering one side throws nothing and just puts values into the wrong fields.
        lat = (java.lang.String) ParcelSerializer.readObject(apduSource);
        lon = (java.lang.String) ParcelSerializer.readObject(apduSource);
        mappedAddress = (java.lang.String) ParcelSerializer.readObject(apduSource);
    }

    /**
     * Setter.
     *
     * @param lat String.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Setter.
     *
     * @param lon String.
     */
    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * Setter.
     *
     * @param mappedAddress String.
     */
    public void setMappedAddress(String mappedAddress) {
        this.mappedAddress = mappedAddress;
    }

    /**
     * {@inheritDoc}
     *
     * @return int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Return ApduSource object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // lat and lon are held and printed as Strings, quoted like every other field. A null field
        // prints as a bare null.
        return "{"
                + "\"lat\":" + (lat != null ? ("\"" + lat + "\"") : null)
                + ",\"lon\":" + (lon != null ? ("\"" + lon + "\"") : null)
                + ",\"mappedAddress\":" + (mappedAddress != null ? ("\"" + mappedAddress + "\"") : null)
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param apduSource Parcel.
     * @param flags      int.
     */
    @Override
    public void writeToParcel(Parcel apduSource, int flags) {
        // Keep this order identical to the Parcel constructor.
        ParcelSerializer.writeObject(apduSource, lat);
        ParcelSerializer.writeObject(apduSource, lon);
        ParcelSerializer.writeObject(apduSource, mappedAddress);
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<ApduSource> CREATOR = new Parcelable.Creator<ApduSource>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return ApduSource.
         */
        @Override
        public ApduSource createFromParcel(Parcel in) {
            // Android finds this creator through the public static CREATOR field when unparceling.
            return new ApduSource(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return ApduSource[].
         */
        @Override
        public ApduSource[] newArray(int size) {
            return new ApduSource[size];
        }
    };
}
