/*
 * Holds an event's status, its details and an event identifier, and passes them through Android
 * Parcels in the fixed order status, statusDetails, eventUid. eventUid can be set but has no
 * getter, yet it still appears in toString and in the parcel.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class EventStatus implements Parcelable {
    private String status;
    private String statusDetails;
    private String eventUid;

    /**
     * All three fields start null.
     */
    public EventStatus() {
    }

    /**
     * Sets eventUid
     *
     * @param eventUid the value for eventUid
     */
    public void setEventUid(final String eventUid) {
        this.eventUid = eventUid;
    }

    /**
     * Gets status
     *
     * @return value of status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets statusDetails
     *
     * @return value of statusDetails
     */
    public String getStatusDetails() {
        return statusDetails;
    }

    /**
     * Sets status
     *
     * @param status the value for status
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Sets statusDetails
     *
     * @param statusDetails the value for statusDetails
     */
    public void setStatusDetails(final String statusDetails) {
        this.statusDetails = statusDetails;
    }
    /**
     * The details key is printed as StatusDetails with a capital S, so anything reading this
     * output must look for that exact key.
     */
    public String toString() {
        return "{"
                + "\"status\":" + (status != null ? "\"" + status + "\"" : null)
                + ",\"StatusDetails\":" + (statusDetails != null ? "\"" + statusDetails + "\"" : null)
                + ",\"eventUid\":" + (eventUid != null ? "\"" + eventUid + "\"" : null)
                + "}";
    }
    @Override
    public int describeContents() {
        // Zero: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the reads in the Parcel constructor.
        ParcelSerializer.writeObject(out, this.status);
        ParcelSerializer.writeObject(out, this.statusDetails);
        ParcelSerializer.writeObject(out, this.eventUid);
    }

    /**
     * Android uses this public static CREATOR to rebuild the type from a Parcel.
     */
    public static final Creator<EventStatus> CREATOR = new Creator<EventStatus>() {
        public EventStatus createFromParcel(Parcel in) {
            return new EventStatus(in);
        }

        public EventStatus[] newArray(int size) {
            return new EventStatus[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public EventStatus(Parcel in) {
        // Each read takes the next value in write order. All three fields are strings, so swapping
        // two lines would silently swap the values instead of failing a cast.
        this.status = (java.lang.String) ParcelSerializer.readObject(in);
        this.statusDetails = (java.lang.String) ParcelSerializer.readObject(in);
        this.eventUid = (java.lang.String) ParcelSerializer.readObject(in);
    }
}
