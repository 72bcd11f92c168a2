package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The fee of a transfer between two accounts (ServiceApi.getTransferFee), with the call status.
 */
public class TransferFee implements Parcelable {

    private Amount fee;
    private StatusResponse4 status;

    public TransferFee() {
    }

    public TransferFee(Amount fee, StatusResponse4 status) {
        this.fee = fee;
        this.status = status;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public TransferFee(Parcel in) {
        this.fee = (Amount) ParcelSerializer.readObject(in);
        this.status = (StatusResponse4) ParcelSerializer.readObject(in);
    }

    public Amount getFee() {
        return fee;
    }

    public void setFee(Amount fee) {
        this.fee = fee;
    }

    public StatusResponse4 getStatus() {
        return status;
    }

    public void setStatus(StatusResponse4 status) {
        this.status = status;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"fee\":");
        b.append(fee);
        b.append(",\"status\":");
        b.append(status);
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
        ParcelSerializer.writeObject(out, fee);
        ParcelSerializer.writeObject(out, status);
    }

    public static final Creator<TransferFee> CREATOR = new Creator<TransferFee>() {
        @Override
        public TransferFee createFromParcel(Parcel in) {
            return new TransferFee(in);
        }

        @Override
        public TransferFee[] newArray(int size) {
            return new TransferFee[size];
        }
    };
}
