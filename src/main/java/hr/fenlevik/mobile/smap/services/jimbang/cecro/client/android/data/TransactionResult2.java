/*
 * Written to a Parcel as transactionId followed by resultStatus, and rebuilt by the Parcel
 * constructor reading the same two values in that order. toString gives a JSON-like view in which
 * the nested status prints through its own toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable pair of a transaction id and a StatusResponse4 status.
 */
public class TransactionResult2 implements Parcelable {

    private String transactionId;
    private StatusResponse4 resultStatus;

    public TransactionResult2() {
        super();
    }
    public StatusResponse4 getResultStatus() {
        return resultStatus;
    }
    public void setResultStatus(StatusResponse4 arg) {
        resultStatus = arg;
    }
    public void setTransactionId(String arg) {
        transactionId = arg;
    }
    public int describeContents() {
        return 0;
    }
    /**
     * The id is quoted when set, and the status goes through getResultStatus, printing its own
     * toString or null. For example, {"transactionId":"T1","resultStatus":null}.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"transactionId\":");
        pojoBuilder.append(transactionId != null ? "\"" + transactionId + "\"" : null);
        pojoBuilder.append(",\"resultStatus\":");
        pojoBuilder.append(getResultStatus());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    /**
     * The id goes before the nested status; the Parcel constructor depends on this order for its
     * casts.
     */
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, transactionId);
        ParcelSerializer.writeObject(dest, resultStatus);
    }
    public static final Parcelable.Creator<TransactionResult2> CREATOR = new Parcelable.Creator() {
        public TransactionResult2 createFromParcel(Parcel source) {
            return new TransactionResult2(source);
        }
        public TransactionResult2[] newArray(int size) {
            return new TransactionResult2[size];
        }
    };
    /**
     * Reads the id, then the status, in the order writeToParcel writes them, so the cast to
     * StatusResponse4 lines up with the nested object.
     */
    public TransactionResult2(final Parcel source) {
        super();
        transactionId = (String) ParcelSerializer.readObject(source);
        resultStatus = (StatusResponse4) ParcelSerializer.readObject(source);
    }
}
