package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The payment held by a PaymentStatus: accounts, amount in minor units, date and the texts of the
 * order.
 */
public class PaymentData implements Parcelable {

    private String accountNumber;
    private String bankCode;
    private Long amount;
    private String currency;
    private Calendar date;
    private String description;
    private String payee;
    private String payerReference;
    private String reference;
    private String senderName;
    private String senderAddress;

    public PaymentData() {
    }

    public PaymentData(String accountNumber, String bankCode, Long amount, String currency, Calendar date, String description, String payee, String payerReference, String reference, String senderName, String senderAddress) {
        this.accountNumber = accountNumber;
        this.bankCode = bankCode;
        this.amount = amount;
        this.currency = currency;
        this.date = date;
        this.description = description;
        this.payee = payee;
        this.payerReference = payerReference;
        this.reference = reference;
        this.senderName = senderName;
        this.senderAddress = senderAddress;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public PaymentData(Parcel in) {
        this.accountNumber = (String) ParcelSerializer.readObject(in);
        this.bankCode = (String) ParcelSerializer.readObject(in);
        this.amount = (Long) ParcelSerializer.readObject(in);
        this.currency = (String) ParcelSerializer.readObject(in);
        this.date = (Calendar) ParcelSerializer.readObject(in);
        this.description = (String) ParcelSerializer.readObject(in);
        this.payee = (String) ParcelSerializer.readObject(in);
        this.payerReference = (String) ParcelSerializer.readObject(in);
        this.reference = (String) ParcelSerializer.readObject(in);
        this.senderName = (String) ParcelSerializer.readObject(in);
        this.senderAddress = (String) ParcelSerializer.readObject(in);
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPayerReference() {
        return payerReference;
    }

    public void setPayerReference(String payerReference) {
        this.payerReference = payerReference;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"accountNumber\":");
        b.append(accountNumber != null ? "\"" + accountNumber + "\"" : null);
        b.append(",\"bankCode\":");
        b.append(bankCode != null ? "\"" + bankCode + "\"" : null);
        b.append(",\"amount\":");
        b.append(amount);
        b.append(",\"currency\":");
        b.append(currency != null ? "\"" + currency + "\"" : null);
        b.append(",\"date\":");
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            format.setTimeZone(date.getTimeZone());
            b.append("\"").append(format.format(date.getTime())).append("\"");
        } else {
            b.append("null");
        }
        b.append(",\"description\":");
        b.append(description != null ? "\"" + description + "\"" : null);
        b.append(",\"payee\":");
        b.append(payee != null ? "\"" + payee + "\"" : null);
        b.append(",\"payerReference\":");
        b.append(payerReference != null ? "\"" + payerReference + "\"" : null);
        b.append(",\"reference\":");
        b.append(reference != null ? "\"" + reference + "\"" : null);
        b.append(",\"senderName\":");
        b.append(senderName != null ? "\"" + senderName + "\"" : null);
        b.append(",\"senderAddress\":");
        b.append(senderAddress != null ? "\"" + senderAddress + "\"" : null);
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
        ParcelSerializer.writeObject(out, accountNumber);
        ParcelSerializer.writeObject(out, bankCode);
        ParcelSerializer.writeObject(out, amount);
        ParcelSerializer.writeObject(out, currency);
        ParcelSerializer.writeObject(out, date);
        ParcelSerializer.writeObject(out, description);
        ParcelSerializer.writeObject(out, payee);
        ParcelSerializer.writeObject(out, payerReference);
        ParcelSerializer.writeObject(out, reference);
        ParcelSerializer.writeObject(out, senderName);
        ParcelSerializer.writeObject(out, senderAddress);
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel in) {
            return new PaymentData(in);
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
