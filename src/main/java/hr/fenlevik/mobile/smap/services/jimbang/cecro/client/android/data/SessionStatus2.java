/*
 * Holds a session id with a status code and a status message, all strings, and carries them
 * through Parcels in the order sessionId, statusCode, statusMessage. Because every slot is a
 * String, reordering one method without the other would not throw. It would hand the values to the
 * wrong fields.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class SessionStatus2 implements Parcelable {

    private String sessionId;
    /**
     * Stored as a String, so comparing it with a number needs parsing first. A null value means it
     * was never set.
     */
    private String statusCode;
    private String statusMessage;

    public static final Creator<SessionStatus2> CREATOR = new Creator<SessionStatus2>() {
        @Override
        public SessionStatus2 createFromParcel(Parcel parcel) {
            return new SessionStatus2(parcel);
        }

        @Override
        public SessionStatus2[] newArray(int i) {
            return new SessionStatus2[i];
        }
    };

    public SessionStatus2() {
    }

    public SessionStatus2(Parcel parcel) {
        // Reads in the order writeToParcel writes. A new field must be added at the same position
        // in both methods.
        sessionId = (String) ParcelSerializer.readObject(parcel);
        statusCode = (String) ParcelSerializer.readObject(parcel);
        statusMessage = (String) ParcelSerializer.readObject(parcel);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        // Each field is quoted, or appears as a bare null when unset.
        return "{"
            + "\"" + "sessionId" + "\":" + (sessionId == null ? null : "\"" + sessionId + "\"")
            + "," + "\"" + "statusCode" + "\":" + (statusCode == null ? null : "\"" + statusCode + "\"")
            + "," + "\"" + "statusMessage" + "\":" + (statusMessage == null ? null : "\"" + statusMessage + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, sessionId);
        ParcelSerializer.writeObject(parcel, statusCode);
        ParcelSerializer.writeObject(parcel, statusMessage);
    }
}
