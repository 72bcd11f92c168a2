package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The transfer checked by "transactionCheck" (intercontinental transfer from the web view). The
 * wire keys are the card-transaction names the server expects, not the meaning the app gives
 * them (see ActivityHome).
 */
public class TransactionRecord implements Parcelable {

    private String backRef;
    private String order;
    private String pSign;
    private String terminal;
    private String timestamp;
    private String trType;

    public TransactionRecord() {
    }

    public TransactionRecord(String backRef, String order, String pSign, String terminal, String timestamp, String trType) {
        this.backRef = backRef;
        this.order = order;
        this.pSign = pSign;
        this.terminal = terminal;
        this.timestamp = timestamp;
        this.trType = trType;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public TransactionRecord(Parcel in) {
        this.backRef = (String) ParcelSerializer.readObject(in);
        this.order = (String) ParcelSerializer.readObject(in);
        this.pSign = (String) ParcelSerializer.readObject(in);
        this.terminal = (String) ParcelSerializer.readObject(in);
        this.timestamp = (String) ParcelSerializer.readObject(in);
        this.trType = (String) ParcelSerializer.readObject(in);
    }

    public String getBackRef() {
        return backRef;
    }

    public void setBackRef(String backRef) {
        this.backRef = backRef;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPSign() {
        return pSign;
    }

    public void setPSign(String pSign) {
        this.pSign = pSign;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrType() {
        return trType;
    }

    public void setTrType(String trType) {
        this.trType = trType;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"backRef\":");
        b.append(backRef != null ? "\"" + backRef + "\"" : null);
        b.append(",\"order\":");
        b.append(order != null ? "\"" + order + "\"" : null);
        b.append(",\"pSign\":");
        b.append(pSign != null ? "\"" + pSign + "\"" : null);
        b.append(",\"terminal\":");
        b.append(terminal != null ? "\"" + terminal + "\"" : null);
        b.append(",\"timestamp\":");
        b.append(timestamp != null ? "\"" + timestamp + "\"" : null);
        b.append(",\"trType\":");
        b.append(trType != null ? "\"" + trType + "\"" : null);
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
        ParcelSerializer.writeObject(out, backRef);
        ParcelSerializer.writeObject(out, order);
        ParcelSerializer.writeObject(out, pSign);
        ParcelSerializer.writeObject(out, terminal);
        ParcelSerializer.writeObject(out, timestamp);
        ParcelSerializer.writeObject(out, trType);
    }

    public static final Creator<TransactionRecord> CREATOR = new Creator<TransactionRecord>() {
        @Override
        public TransactionRecord createFromParcel(Parcel in) {
            return new TransactionRecord(in);
        }

        @Override
        public TransactionRecord[] newArray(int size) {
            return new TransactionRecord[size];
        }
    };
}
