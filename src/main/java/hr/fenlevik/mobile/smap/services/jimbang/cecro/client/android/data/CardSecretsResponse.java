/*
 * Holds a server reply of four nullable Strings (payload, pkey, status and message) and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel both go
 * through ParcelSerializer in that field order, so they must change together. getEncryptedData,
 * getServerPublicKey and getStatusCode are other names for getPayload, getPkey and getStatus.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardSecretsResponse implements Parcelable {

    private String payload;
    private String pkey;
    private String status;
    /**
     * It is set and parcelled like the other fields, but no getter here returns it. Only toString
     * and the parcel carry it out.
     */
    private String message;

    public static final Parcelable.Creator<CardSecretsResponse> CREATOR = new Parcelable.Creator<CardSecretsResponse>() {
        @Override
        public CardSecretsResponse createFromParcel(final Parcel in) {
            return new CardSecretsResponse(in);
        }

        @Override
        public CardSecretsResponse[] newArray(final int size) {
            return new CardSecretsResponse[size];
        }
    };

    public CardSecretsResponse() {
        super();
    }

    /**
     * The read order payload, pkey, status, message matches writeToParcel. Reading out of step
     * would put one field's text into another.
     */
    public CardSecretsResponse(final Parcel in) {
        this.payload = (String) ParcelSerializer.readObject(in);
        this.pkey = (String) ParcelSerializer.readObject(in);
        this.status = (String) ParcelSerializer.readObject(in);
        this.message = (String) ParcelSerializer.readObject(in);
    }

    public String getPayload() {
        return payload;
    }

    public String getPkey() {
        return pkey;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append("\"payload\":").append(this.payload != null ? "\"" + payload + "\"" : null);
        sb.append(",\"pkey\":").append(this.pkey != null ? "\"" + pkey + "\"" : null);
        sb.append(",\"status\":").append(this.status != null ? "\"" + status + "\"" : null);
        sb.append(",\"message\":").append(this.message != null ? "\"" + message + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelSerializer.writeObject(dest, this.payload);
        ParcelSerializer.writeObject(dest, this.pkey);
        ParcelSerializer.writeObject(dest, this.status);
        ParcelSerializer.writeObject(dest, this.message);
    }

    public String getStatusCode() {
        return status;
    }

    public String getEncryptedData() {
        return payload;
    }

    public String getServerPublicKey() {
        return pkey;
    }
}
