/*
 * Carries a status code and its details as two strings and moves them through an Android Parcel.
 * The Parcel constructor reads statusCode and then statusDetails, the same order writeToParcel
 * writes them. toString prints them as a JSON-like object, quoting each set value and writing a
 * bare null for an unset one.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class StatusResponse implements Parcelable {

    /**
     * Android uses this to rebuild a StatusResponse from a Parcel through the Parcel constructor.
     */
    public static final Creator<StatusResponse> CREATOR = new Creator< StatusResponse>() {

        @Override
        public StatusResponse createFromParcel(Parcel source) {
            return new StatusResponse(source);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

    private String statusCode;

    private String statusDetails;

    public StatusResponse() {
    }

    public StatusResponse(Parcel source) {
        this.statusCode = (String) ParcelSerializer.readObject(source);
        this.statusDetails = (String) ParcelSerializer.readObject(source);
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public String getStatusDetails() {
        return this.statusDetails;
    }

    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public void setStatusDetails(String value) {
        this.statusDetails = value;
    }

    /**
     * Returns zero because no file descriptors are parcelled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"statusCode\":");
        // A code of 200 prints as "statusCode":"200", quoted because the field is a String.
        valueBuilder.append(((this.statusCode != null)?("\""+this.statusCode+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"statusDetails\":");
        valueBuilder.append(((this.statusDetails != null)?("\""+this.statusDetails+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.statusCode);
        ParcelSerializer.writeObject(parcel, this.statusDetails);
    }
}
