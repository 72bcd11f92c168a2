/*
 * Holds one instant payment: an id, a date string, four message identifiers, free-text details, a
 * Double amount, a refund limit kept as a string, and the debtor's name and account. The Parcel
 * constructor and writeToParcel handle the eleven fields in one fixed order, so CREATOR can
 * rebuild the object on the receiving side. toString builds a JSON-like line in which strings are
 * quoted, missing values print as null and the amount is formatted with eight decimals.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <p/>
 * Parcelable data model class <code>InstantPayment</code>
 * 
 */
public class InstantPayment implements Parcelable {

    private Integer instantPaymentId;

    private String paymentDate;

    private String ropayMsgId;

    private String ropayUniqueId;

    private String ropayOrderId;

    private String ropayTerminalId;

    private String paymentDetails;

    /**
     * The amount is a boxed Double, so null means unset, and toString prints null for it rather
     * than a zero.
     */
    private Double paymentAmount;

    /**
     * refundMaxAmount is a String, not a number, so toString quotes it and applies no decimal
     * formatting, unlike paymentAmount.
     */
    private String refundMaxAmount;

    private String debtorName;

    private String debtorAccount;

    public InstantPayment() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Inserting a field on one side only
     * would shift every later value into the wrong field.
     */
    public InstantPayment(Parcel in) {
        instantPaymentId = ParcelSerializer.<Integer> readObject(in);
        paymentDate = ParcelSerializer.<String> readObject(in);
        ropayMsgId = ParcelSerializer.<String> readObject(in);
        ropayUniqueId = ParcelSerializer.<String> readObject(in);
        ropayOrderId = ParcelSerializer.<String> readObject(in);
        ropayTerminalId = ParcelSerializer.<String> readObject(in);
        paymentDetails = ParcelSerializer.<String> readObject(in);
        paymentAmount = ParcelSerializer.<Double> readObject(in);
        refundMaxAmount = ParcelSerializer.<String> readObject(in);
        debtorName = ParcelSerializer.<String> readObject(in);
        debtorAccount = ParcelSerializer.<String> readObject(in);
    }

    public String getDebtorAccount() {
        return debtorAccount;
    }

    public String getDebtorName() {
        return debtorName;
    }

    public Integer getInstantPaymentId() {
        return instantPaymentId;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public String getRefundMaxAmount() {
        return refundMaxAmount;
    }

    public String getRopayUniqueId() {
        return ropayUniqueId;
    }

    public void setDebtorAccount(String debtorAccount) {
        this.debtorAccount = debtorAccount;
    }

    public void setDebtorName(String debtorName) {
        this.debtorName = debtorName;
    }

    public void setInstantPaymentId(Integer instantPaymentId) {
        this.instantPaymentId = instantPaymentId;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentDetails(String paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setRefundMaxAmount(String refundMaxAmount) {
        this.refundMaxAmount = refundMaxAmount;
    }

    /**
     * ropayMsgId, ropayOrderId and ropayTerminalId can be set but have no getters here; they are
     * read back only through toString and the parcel.
     */
    public void setRopayMsgId(String ropayMsgId) {
        this.ropayMsgId = ropayMsgId;
    }

    public void setRopayOrderId(String ropayOrderId) {
        this.ropayOrderId = ropayOrderId;
    }

    public void setRopayTerminalId(String ropayTerminalId) {
        this.ropayTerminalId = ropayTerminalId;
    }

    public void setRopayUniqueId(String ropayUniqueId) {
        this.ropayUniqueId = ropayUniqueId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"instantPaymentId\":");
        // append(Object) on a null Integer prints null without quotes.
        sb.append(getInstantPaymentId());
        sb.append(",\"paymentDate\":");
        sb.append(paymentDate != null ? "\"" + paymentDate + "\"" : null);
        sb.append(",\"ropayMsgId\":");
        sb.append(ropayMsgId != null ? "\"" + ropayMsgId + "\"" : null);
        sb.append(",\"ropayUniqueId\":");
        sb.append(ropayUniqueId != null ? "\"" + ropayUniqueId + "\"" : null);
        sb.append(",\"ropayOrderId\":");
        sb.append(ropayOrderId != null ? "\"" + ropayOrderId + "\"" : null);
        sb.append(",\"ropayTerminalId\":");
        sb.append(ropayTerminalId != null ? "\"" + ropayTerminalId + "\"" : null);
        sb.append(",\"paymentDetails\":");
        sb.append(paymentDetails != null ? "\"" + paymentDetails + "\"" : null);
        sb.append(",\"paymentAmount\":");
        // Uses a fixed pattern of eight decimal places with US symbols, so the separator is always
        // a dot whatever the device locale. For example, 12.5 prints 12.50000000 and is left
        // unquoted, like a JSON number. A new DecimalFormat is built on each call.
        if (paymentAmount != null)
            sb.append((new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US))).format(paymentAmount));
        else
            sb.append("null");
        sb.append(",\"refundMaxAmount\":");
        sb.append(refundMaxAmount != null ? "\"" + refundMaxAmount + "\"" : null);
        sb.append(",\"debtorName\":");
        sb.append(debtorName != null ? "\"" + debtorName + "\"" : null);
        sb.append(",\"debtorAccount\":");
        sb.append(debtorAccount != null ? "\"" + debtorAccount + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, instantPaymentId);
        ParcelSerializer.writeObject(dest, paymentDate);
        ParcelSerializer.writeObject(dest, ropayMsgId);
        ParcelSerializer.writeObject(dest, ropayUniqueId);
        ParcelSerializer.writeObject(dest, ropayOrderId);
        ParcelSerializer.writeObject(dest, ropayTerminalId);
        ParcelSerializer.writeObject(dest, paymentDetails);
        ParcelSerializer.writeObject(dest, paymentAmount);
        ParcelSerializer.writeObject(dest, refundMaxAmount);
        ParcelSerializer.writeObject(dest, debtorName);
        ParcelSerializer.writeObject(dest, debtorAccount);
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<InstantPayment> CREATOR = new Parcelable.Creator<InstantPayment>() {

        @Override
        public InstantPayment createFromParcel(Parcel source) {
            return new InstantPayment(source);
        }

        @Override
        public InstantPayment[] newArray(int size) {
            // newArray lets a Parcel build typed arrays of this class.
            return new InstantPayment[size];
        }
    };
}
