package hr.fenlevik.mobile.smap.services.msgs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcel layout is filter count, each filter, then order, offset and limit. The constructor and
 * writeToParcel both depend on it.
 */
public class MessageQuery implements Parcelable {

    // Filter list
    private ArrayList filters;

    // Sorted field
    private TypedValue2 order;

    // Query offset
    private Long offset;

    // Query limit
    private Long limit;

    /**
     * Creates a query
     * 
     * @param filters
     *            Filter list
     * @param order
     *            Sorted field
     * @param offset
     *            Query offset
     * @param limit
     *            Query limit
     */
    public MessageQuery(ArrayList filters, TypedValue2 order, Long offset, Long limit) {
        // Keeps the caller's list itself, so later changes to it show up in this query and in its
        // parcel.
        super();
        this.filters = filters;
        this.order = order;
        this.offset = offset;
        this.limit = limit;
    }

    // Parcelable constructor
    public MessageQuery(Parcel parcel) {
        // A negative count makes the ArrayList constructor throw IllegalArgumentException; zero
        // yields an empty filter list.
        int size = ((Integer) ParcelSerializer.readObject(parcel)).intValue();
        filters = new ArrayList(size);
        // Runs exactly size times, reading one NamedValue per pass.
        while (size-- > 0) {
            filters.add((NamedValue) ParcelSerializer.readObject(parcel));
        }
        order = (TypedValue2) ParcelSerializer.readObject(parcel);
        offset = (Long) ParcelSerializer.readObject(parcel);
        limit = (Long) ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the filter list
     * 
     * @return Filter list
     */
    public ArrayList getFilters() {
        // A null filter list becomes an empty one, so it is parceled as count 0.
        if (filters == null) {
            filters = new ArrayList();
        }
        return filters;
    }

    /**
     * Returns the query limit
     * 
     * @return Query limit
     */
    public Long getLimit() {
        return limit;
    }

    /**
     * Returns the query offset
     * 
     * @return Query offset
     */
    public Long getOffset() {
        return offset;
    }

    /**
     * Returns the sorted field
     * 
     * @return Sorted field
     */
    public TypedValue2 getOrder() {
        return order;
    }

    /**
     * Set the query limit
     * 
     * @param limit
     *            Query limit
     */
    public void setLimit(Long limit) {
        this.limit = limit;
    }

    /**
     * Sets the query offset
     * 
     * @param offset
     *            Query offset
     */
    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public String toString() {
        // Order, offset and limit print as null when unset.
        return "{" +
                "\"filters\":" + getFilters() +
                ",\"order\":" + getOrder() +
                ",\"offset\":" + getOffset() +
                ",\"limit\":" + getLimit()
                + "}";
    }

    public void writeToParcel(Parcel dest, int i) {
        ParcelSerializer.writeObject(dest, getFilters().size());
        for (Iterator it = getFilters().iterator(); it.hasNext();) {
            // Every filter must be a NamedValue, or the cast throws ClassCastException.
            ParcelSerializer.writeObject(dest, (NamedValue) it.next());
        }
        ParcelSerializer.writeObject(dest, order);
        ParcelSerializer.writeObject(dest, offset);
        ParcelSerializer.writeObject(dest, limit);
    }

    /**
     * Implements the Parcelable interface
     */
    public static final Creator<MessageQuery> CREATOR = new Creator<MessageQuery>() {

        public MessageQuery createFromParcel(Parcel parcel) {
            return new MessageQuery(parcel);
        }

        public MessageQuery[] newArray(int count) {
            return new MessageQuery[count];
        }

    };

}
