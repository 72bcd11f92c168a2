/*
 * Holds a status, a status message, a batch count and a list of BatchInfo items, and carries them
 * between Android components as a Parcelable. writeToParcel writes the three scalar fields, then
 * the list size, then each item, and the Parcel constructor reads them back in that order.
 * numberOfBatches is stored on its own and is never checked against the list size.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class SessionData implements Parcelable {

    private String status;
    private String statusMessage;
    /**
     * Boxed and possibly null. It does not depend on batchList.size().
     */
    private Long numberOfBatches;
    /**
     * A raw list whose elements must be BatchInfo, since both parcel paths cast each one.
     */
    private ArrayList batchList;

    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(final Parcel in) {
            return new SessionData(in);
        }

        @Override
        public SessionData[] newArray(final int size) {
            return new SessionData[size];
        }
    };

    public SessionData() {
        super();
    }

    public SessionData(final Parcel in) {
        int count;

        this.status = (String) ParcelSerializer.readObject(in);
        this.statusMessage = (String) ParcelSerializer.readObject(in);
        // Read with a Long cast, so writeToParcel must keep passing a Long in this position.
        this.numberOfBatches = (Long) ParcelSerializer.readObject(in);

        // The number of items to read. With 0 the loop does not run, and batchList ends up empty
        // rather than null.
        count = ((Integer) ParcelSerializer.readObject(in)).intValue();
        this.batchList = new ArrayList(count);
        while (count-- > 0)
            this.batchList.add((BatchInfo) BatchInfo.class.cast(ParcelSerializer.readObject(in)));
    }

    /**
     * Creates an empty list lazily, so writeToParcel can take its size even on an object that
     * never had setBatchList called.
     */
    public ArrayList getBatchList() {
        if (batchList == null) {
            batchList = new ArrayList();
        }
        return batchList;
    }

    public Long getNumberOfBatches() {
        return numberOfBatches;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setBatchList(ArrayList batchList) {
        this.batchList = batchList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setNumberOfBatches(Long numberOfBatches) {
        this.numberOfBatches = numberOfBatches;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"status\":").append(this.status != null ? "\"" + status + "\"" : null);
        sb.append(",\"statusMessage\":").append(this.statusMessage != null ? "\"" + statusMessage + "\"" : null);
        // numberOfBatches prints unquoted, or as null. The list prints through ArrayList.toString,
        // which calls each BatchInfo's toString.
        sb.append(",\"numberOfBatches\":").append(this.getNumberOfBatches());
        sb.append(",\"batchList\":").append(this.getBatchList());

        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelSerializer.writeObject(dest, this.status);
        ParcelSerializer.writeObject(dest, this.statusMessage);
        ParcelSerializer.writeObject(dest, this.numberOfBatches);

        // The size is an int, autoboxed to an Integer, which the constructor reads back with an
        // Integer cast.
        ParcelSerializer.writeObject(dest, this.getBatchList().size());
        for (Object o : getBatchList()) {
            ParcelSerializer.writeObject(dest, (BatchInfo) o);
        }
    }

    public String getStatusCode() {
        return status;
    }

    /**
     * Returns the same list object as getBatchList, including the lazy creation.
     */
    public ArrayList getBatches() {
        return getBatchList();
    }
}
