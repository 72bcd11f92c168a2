/*
 * Holds one transaction record, strings plus a Calendar date, as an Android Parcelable.
 * writeToParcel and the Parcel constructor share the order transactionId, userName, cnpcui,
 * accountPdf, date, amount, details, statusDescription, which differs from the field declaration
 * order. Besides the plain setters, several differently named setters at the end write into the
 * same fields, so two names can overwrite one value.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TransactionInfo implements Parcelable {

    private String accountPdf;
    /**
     * Kept as a string rather than a number, so toString quotes it.
     */
    private String amount;
    private String cnpcui;
    /**
     * The only non-string field. It is passed to ParcelSerializer like the others, and toString
     * formats it in its own time zone.
     */
    private Calendar date;
    private String details;
    private String statusDescription;
    private String transactionId;
    private String userName;

    public TransactionInfo() {
        /* NOP */
    }

    /**
     * Reads in the order writeToParcel writes, so keep both sides in step when adding a field.
     */
    public TransactionInfo(Parcel in) {

        transactionId = ParcelSerializer.readObject(in);
        userName = ParcelSerializer.readObject(in);
        cnpcui = ParcelSerializer.readObject(in);
        accountPdf = ParcelSerializer.readObject(in);
        date = ParcelSerializer.readObject(in);
        amount = ParcelSerializer.readObject(in);
        details = ParcelSerializer.readObject(in);
        statusDescription = ParcelSerializer.readObject(in);

    }

    public String getAccountPdf() {
        return accountPdf;
    }

    public void setAccountPdf(String accountPdf) {
        this.accountPdf = accountPdf;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCnpcui() {
        return cnpcui;
    }

    public void setCnpcui(String cnpcui) {
        this.cnpcui = cnpcui;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"transactionId\":").append(transactionId != null ? "\"" + transactionId + "\"" : null);
        sb.append(",\"userName\":").append(userName != null ? "\"" + userName + "\"" : null);
        sb.append(",\"cnpcui\":").append(cnpcui != null ? "\"" + cnpcui + "\"" : null);
        sb.append(",\"accountPdf\":").append(accountPdf != null ? "\"" + accountPdf + "\"" : null);
        sb.append(",\"date\":");
        if (date != null) {
            // The US locale fixes the digits and symbols. The calendar's own zone is set on the
            // formatter, so the printed time and Z offset match the zone the Calendar holds
            // instead of the device default.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            sdf.setTimeZone(date.getTimeZone());
            sb.append(sdf.format(date.getTime()));
        } else {
            sb.append("null");
        }
        sb.append(",\"amount\":").append(amount != null ? "\"" + amount + "\"" : null);
        sb.append(",\"details\":").append(details != null ? "\"" + details + "\"" : null);
        sb.append(",\"statusDescription\":").append(statusDescription != null ? "\"" + statusDescription + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        ParcelSerializer.writeObject(dest, transactionId);
        ParcelSerializer.writeObject(dest, userName);
        ParcelSerializer.writeObject(dest, cnpcui);
        ParcelSerializer.writeObject(dest, accountPdf);
        ParcelSerializer.writeObject(dest, date);
        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, details);
        ParcelSerializer.writeObject(dest, statusDescription);





    }
    /**
     * Lets Android rebuild a TransactionInfo through the Parcel constructor.
     */
    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {

        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };

    /**
     * Stores into statusDescription, the same field as setStatusDescription.
     */
    public void setStatus(String value) {
        statusDescription = value;
    }

    /**
     * Stores into details, like setDetails.
     */
    public void setDescription(String value) {
        details = value;
    }

    /**
     * Stores into accountPdf, the same field that setPayerAccount and setAccountPdf write, so
     * whichever of them runs last wins.
     */
    public void setAccountNumber(String value) {
        accountPdf = value;
    }

    /**
     * Also writes accountPdf; see setAccountNumber.
     */
    public void setPayerAccount(String value) {
        accountPdf = value;
    }

    /**
     * Stores into userName, like setUserName.
     */
    public void setClientName(String value) {
        userName = value;
    }

    /**
     * Stores into cnpcui, like setCnpcui.
     */
    public void setCompanyCode(String value) {
        cnpcui = value;
    }
}
