/*
 * Holds an id and a status string together with a PaymentData and a PaymentGroup, and moves all
 * four through a Parcel in the fixed order id, status, paymentData, info. The Parcel constructor
 * casts each value to its field type, so writeToParcel and the constructor must change together.
 * toString nests the two objects' own toString output in a JSON-like string.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentStatus implements Parcelable {

    private String id;
    private String status;
    private PaymentData paymentData;
    /** The PSD2 payment group: header and payment infos */
    private PaymentGroup info;

    public PaymentStatus() {
    }

    /**
     * id and status are both Strings, so swapping them on one side only would not throw but
     * exchange their values; the two object slots throw ClassCastException if they hold a
     * different type.
     */
    public PaymentStatus(Parcel in) {
        id = (String) ParcelSerializer.readObject(in);
        status = (String) ParcelSerializer.readObject(in);
        paymentData = (PaymentData) ParcelSerializer.readObject(in);
        info = (PaymentGroup) ParcelSerializer.readObject(in);
    }

    public PaymentGroup getInfo() {
        return info;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentData(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public int describeContents() {
        return 0;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"id\":").append(id != null ? "\"" + id + "\"" : null);
        sb.append(",\"status\":").append(status != null ? "\"" + status + "\"" : null);
        sb.append(",\"paymentData\":").append(getPaymentData());
        // A null object prints as the word null through String.valueOf.
        sb.append(",\"info\":").append(getInfo());
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, id);
        ParcelSerializer.writeObject(out, status);
        ParcelSerializer.writeObject(out, paymentData);
        ParcelSerializer.writeObject(out, info);
    }

    public static final Parcelable.Creator<PaymentStatus> CREATOR = new Parcelable.Creator<PaymentStatus>() {
        public PaymentStatus createFromParcel(Parcel in) {
            return new PaymentStatus(in);
        }

        public PaymentStatus[] newArray(int size) {
            return new PaymentStatus[size];
        }
    };

}
