/*
 * A mutable pair of strings, messageId and txsNo, passed between Android components as a
 * Parcelable and printed as JSON-like text. PaymentGroup embeds it as its header.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class TransactionMessage implements Parcelable {

    private String messageId;
    private String txsNo;

    public TransactionMessage() {
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTxsNo() {
        return txsNo;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTxsNo(String txsNo) {
        this.txsNo = txsNo;
    }

    /**
     * Both values print quoted even when they look numeric, so txsNo "12" appears as "txsNo":"12".
     * An unset field prints as bare null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"messageId\":").append((messageId != null) ? ("\"" + messageId + "\"") : null);
        sb.append(",");
        sb.append("\"txsNo\":").append((txsNo != null) ? ("\"" + txsNo + "\"") : null);
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<TransactionMessage> CREATOR = new Creator<TransactionMessage>() {

        public TransactionMessage createFromParcel(Parcel source) {
            return new TransactionMessage(source);
        }

        public TransactionMessage[] newArray(int size) {
            return new TransactionMessage[size];
        }

    };

    /**
     * Reads messageId, then txsNo, the order writeToParcel writes them. Both are strings, so a
     * swapped order would go unnoticed rather than fail.
     */
    public TransactionMessage(Parcel parcel) {
        messageId = (String)ParcelSerializer.readObject(parcel);
        txsNo = (String)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, messageId);
        ParcelSerializer.writeObject(dest, txsNo);
    }

}
