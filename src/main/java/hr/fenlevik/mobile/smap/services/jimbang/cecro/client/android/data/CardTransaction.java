package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * One authorised card transaction that can be split into instalments (an element of
 * AuthTransactionList).
 */
public class CardTransaction implements Parcelable {

    private String subscriberId;
    private String pan;
    private String rrn;
    private String transactionDate;
    private Double transactionAmt;
    private String transactionCcy;
    private Double authAmt;
    private String terminalDetails;
    private Integer standardInstallmentPlan;
    private Integer modifiedInstallmentPlan;
    private String changeDateAndTime;

    public CardTransaction() {
    }

    public CardTransaction(String subscriberId, String pan, String rrn, String transactionDate, Double transactionAmt, String transactionCcy, Double authAmt, String terminalDetails, Integer standardInstallmentPlan, Integer modifiedInstallmentPlan, String changeDateAndTime) {
        this.subscriberId = subscriberId;
        this.pan = pan;
        this.rrn = rrn;
        this.transactionDate = transactionDate;
        this.transactionAmt = transactionAmt;
        this.transactionCcy = transactionCcy;
        this.authAmt = authAmt;
        this.terminalDetails = terminalDetails;
        this.standardInstallmentPlan = standardInstallmentPlan;
        this.modifiedInstallmentPlan = modifiedInstallmentPlan;
        this.changeDateAndTime = changeDateAndTime;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public CardTransaction(Parcel in) {
        this.subscriberId = (String) ParcelSerializer.readObject(in);
        this.pan = (String) ParcelSerializer.readObject(in);
        this.rrn = (String) ParcelSerializer.readObject(in);
        this.transactionDate = (String) ParcelSerializer.readObject(in);
        this.transactionAmt = (Double) ParcelSerializer.readObject(in);
        this.transactionCcy = (String) ParcelSerializer.readObject(in);
        this.authAmt = (Double) ParcelSerializer.readObject(in);
        this.terminalDetails = (String) ParcelSerializer.readObject(in);
        this.standardInstallmentPlan = (Integer) ParcelSerializer.readObject(in);
        this.modifiedInstallmentPlan = (Integer) ParcelSerializer.readObject(in);
        this.changeDateAndTime = (String) ParcelSerializer.readObject(in);
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Double getTransactionAmt() {
        return transactionAmt;
    }

    public void setTransactionAmt(Double transactionAmt) {
        this.transactionAmt = transactionAmt;
    }

    public String getTransactionCcy() {
        return transactionCcy;
    }

    public void setTransactionCcy(String transactionCcy) {
        this.transactionCcy = transactionCcy;
    }

    public Double getAuthAmt() {
        return authAmt;
    }

    public void setAuthAmt(Double authAmt) {
        this.authAmt = authAmt;
    }

    public String getTerminalDetails() {
        return terminalDetails;
    }

    public void setTerminalDetails(String terminalDetails) {
        this.terminalDetails = terminalDetails;
    }

    public Integer getStandardInstallmentPlan() {
        return standardInstallmentPlan;
    }

    public void setStandardInstallmentPlan(Integer standardInstallmentPlan) {
        this.standardInstallmentPlan = standardInstallmentPlan;
    }

    public Integer getModifiedInstallmentPlan() {
        return modifiedInstallmentPlan;
    }

    public void setModifiedInstallmentPlan(Integer modifiedInstallmentPlan) {
        this.modifiedInstallmentPlan = modifiedInstallmentPlan;
    }

    public String getChangeDateAndTime() {
        return changeDateAndTime;
    }

    public void setChangeDateAndTime(String changeDateAndTime) {
        this.changeDateAndTime = changeDateAndTime;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"subscriberId\":");
        b.append(subscriberId != null ? "\"" + subscriberId + "\"" : null);
        b.append(",\"pan\":");
        b.append(pan != null ? "\"" + pan + "\"" : null);
        b.append(",\"rrn\":");
        b.append(rrn != null ? "\"" + rrn + "\"" : null);
        b.append(",\"transactionDate\":");
        b.append(transactionDate != null ? "\"" + transactionDate + "\"" : null);
        b.append(",\"transactionAmt\":");
        b.append(transactionAmt);
        b.append(",\"transactionCcy\":");
        b.append(transactionCcy != null ? "\"" + transactionCcy + "\"" : null);
        b.append(",\"authAmt\":");
        b.append(authAmt);
        b.append(",\"terminalDetails\":");
        b.append(terminalDetails != null ? "\"" + terminalDetails + "\"" : null);
        b.append(",\"standardInstallmentPlan\":");
        b.append(standardInstallmentPlan);
        b.append(",\"modifiedInstallmentPlan\":");
        b.append(modifiedInstallmentPlan);
        b.append(",\"changeDateAndTime\":");
        b.append(changeDateAndTime != null ? "\"" + changeDateAndTime + "\"" : null);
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
        ParcelSerializer.writeObject(out, subscriberId);
        ParcelSerializer.writeObject(out, pan);
        ParcelSerializer.writeObject(out, rrn);
        ParcelSerializer.writeObject(out, transactionDate);
        ParcelSerializer.writeObject(out, transactionAmt);
        ParcelSerializer.writeObject(out, transactionCcy);
        ParcelSerializer.writeObject(out, authAmt);
        ParcelSerializer.writeObject(out, terminalDetails);
        ParcelSerializer.writeObject(out, standardInstallmentPlan);
        ParcelSerializer.writeObject(out, modifiedInstallmentPlan);
        ParcelSerializer.writeObject(out, changeDateAndTime);
    }

    public static final Creator<CardTransaction> CREATOR = new Creator<CardTransaction>() {
        @Override
        public CardTransaction createFromParcel(Parcel in) {
            return new CardTransaction(in);
        }

        @Override
        public CardTransaction[] newArray(int size) {
            return new CardTransaction[size];
        }
    };
}
