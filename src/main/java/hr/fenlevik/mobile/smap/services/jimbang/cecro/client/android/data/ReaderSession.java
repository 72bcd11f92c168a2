package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

/**
 * ReaderSession.
 */
public class ReaderSession implements Parcelable {

    /** source. */
    private String source;
    /** metadata. */
    private ArrayList metadata;

    /** Default constructor. */
    public ReaderSession() {
    }

    /**
     * Uses reference from Parcel and passes it to constructor where is Parcel used to fill two object attributes (properties).
     *
     * @param session Parcel.
     */
    @SuppressWarnings("unchecked")
    public ReaderSession(Parcel session) {
        // Layout is source, then the element count as an Integer, then that many KeyValuePair
        // entries, matching writeToParcel.
        this.source = (java.lang.String) ParcelSerializer.readObject(session);
        // Unboxing into int throws NullPointerException if the count comes back null.
        // writeToParcel always writes a number, 0 or more.
        int size = (java.lang.Integer) ParcelSerializer.readObject(session);
        this.metadata = new ArrayList(size);
        // Post-decrement runs the body exactly size times; a count of 0 leaves the list empty.
        while (size-- > 0) {
            // Throws ClassCastException if an entry is not a KeyValuePair.
            metadata.add((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair) hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair.class.cast(ParcelSerializer.readObject(session)));
        }
    }

    /**
     * Getter.
     *
     * @return ArrayList.
     */
    public ArrayList getMetadata() {
        // Never returns null. A null list is replaced by an empty one and kept, so toString and
        // writeToParcel also set the field. A null list comes back from a parcel as an empty list.
        metadata = metadata == null ? new ArrayList() : metadata;
        return metadata;
    }

    /**
     * Getter.
     *
     * @return String.
     */
    public String getSource() {
        return source;
    }

    /**
     * Setter.
     *
     * @param metadata ArrayList.
     */
    public void setMetadata(ArrayList metadata) {
        this.metadata = metadata;
    }

    /**
     * Setter.
     *
     * @param source String.
     */
    public void setSource(String source) {
        this.source = source;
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
     * Return ReaderSession object attributes (properties) as string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        return "{"
                + "\"source\":" + (source != null ? ("\"" + source + "\"") : null)
                + ",\"metadata\":" + getMetadata()
                + "}";
    }

    /**
     * Writes object attributes (properties) to the Parcel.
     *
     * @param session Parcel.
     * @param flags   int.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel session, int flags) {
        ParcelSerializer.writeObject(session, source);
        // The count must come before the entries so the reader knows how many to read. An element
        // that is not a KeyValuePair makes the loop throw ClassCastException.
        ParcelSerializer.writeObject(session, getMetadata().size());
        for (hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair pair : (ArrayList<hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair>) getMetadata()) {
            ParcelSerializer.writeObject(session, pair);
        }
    }

    /**
     * Creates instances from a Parcel.
     */
    public static final Parcelable.Creator<ReaderSession> CREATOR = new Parcelable.Creator<ReaderSession>() {

        /**
         * {@inheritDoc}
         *
         * @param in Parcel.
         * @return ReaderSession.
         */
        @Override
        public ReaderSession createFromParcel(Parcel in) {
            return new ReaderSession(in);
        }

        /**
         * {@inheritDoc}
         *
         * @param size int.
         * @return ReaderSession[].
         */
        @Override
        public ReaderSession[] newArray(int size) {
            return new ReaderSession[size];
        }
    };
}
