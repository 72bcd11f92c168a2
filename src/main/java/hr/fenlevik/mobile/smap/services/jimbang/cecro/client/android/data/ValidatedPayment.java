/*
 * Holds a payment result as a mutable Parcelable: an id, source and destination account numbers
 * and Amounts, a Calendar date, status text and a list of key-value entries. writeToParcel writes
 * the eight scalar fields through ParcelSerializer, then the entry count and each entry. The
 * Parcel constructor reads the same sequence back, so both must change together. The many getters
 * at the end return the same stored fields under other names. getBankCode, getContractId and
 * getRecipientName look up entries in the additional properties list by key.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable payment record holding accounts, amounts, date, status and a list of
 * KeyValuePair2 entries. toString renders it as a JSON-like string.
 */
public class ValidatedPayment implements Parcelable
{
    /**
     * A raw list that should hold KeyValuePair2 entries. The Parcel constructor always fills it;
     * the other paths may leave it null until getAdditionalProperties() runs.
     */
    private ArrayList additionalProperties;

    /**
     * The Calendar's own time zone decides how toString prints it.
     */
    private Calendar date;

    private String destinationAccountNumber;

    private Amount destinationAmount;

    private String paymentId;

    private String sourceAccountNumber;

    /**
     * The aliases getAmount and getAmountInfo both return this source amount, not
     * destinationAmount.
     */
    private Amount sourceAmount;

    private String status;

    private String statusDescription;

    public ValidatedPayment()
    {
    }

    /**
     * Values are stored as given. A null additionalProperties is replaced by an empty list on the
     * first call to getAdditionalProperties().
     */
    public ValidatedPayment(String paymentId, String sourceAccountNumber, String destinationAccountNumber, Amount sourceAmount, Amount destinationAmount, Calendar date, String status, String statusDescription, java.util.List additionalProperties)
    {
        this.paymentId = paymentId;
        this.sourceAccountNumber = sourceAccountNumber;
        this.destinationAccountNumber = destinationAccountNumber;
        this.sourceAmount = sourceAmount;
        this.destinationAmount = destinationAmount;
        this.date = date;
        this.status = status;
        this.statusDescription = statusDescription;
        // An ArrayList is kept as given; any other list is copied into one.
        this.additionalProperties = additionalProperties == null || additionalProperties instanceof ArrayList ? (ArrayList) additionalProperties : new ArrayList(additionalProperties);
    }

    /**
     * Fields are read in the exact writeToParcel order, ending with the counted entry list.
     */
    public ValidatedPayment(Parcel source)
    {
        // paymentId
        paymentId = (String) ParcelSerializer.readObject(source);

        // sourceAccountNumber
        sourceAccountNumber = (String) ParcelSerializer.readObject(source);

        // destinationAccountNumber
        destinationAccountNumber = (String) ParcelSerializer.readObject(source);

        // sourceAmount
        sourceAmount = (Amount) ParcelSerializer.readObject(source);

        // destinationAmount
        destinationAmount = (Amount) ParcelSerializer.readObject(source);

        // date
        date = (Calendar) ParcelSerializer.readObject(source);

        // status
        status = (String) ParcelSerializer.readObject(source);

        // statusDescription
        statusDescription = (String) ParcelSerializer.readObject(source);

        // additionalProperties
        int size;

        // Reads the count, then that many KeyValuePair2 entries: a count of 3 runs the body for
        // size 3, 2 and 1. The list always exists after this constructor, even for a count of 0. A
        // null entry passes Class.cast unchanged.
        for (size = ((Integer)ParcelSerializer.readObject(source)).intValue(), additionalProperties = new ArrayList(size); size-- > 0;)
            additionalProperties.add(((KeyValuePair2) KeyValuePair2.class.cast(ParcelSerializer.readObject(source))));
    }

    /**
     * Creates an empty list on the first call when none is set and returns the live list, so
     * callers' additions are parceled and printed. Every list alias below goes through this
     * method.
     */
    public ArrayList getAdditionalProperties()
    {
        if (additionalProperties == null)
            additionalProperties = new ArrayList();
        return additionalProperties;
    }

    public Calendar getDate()
    {
        return date;
    }

    public String getDestinationAccountNumber()
    {
        return destinationAccountNumber;
    }

    public Amount getDestinationAmount()
    {
        return destinationAmount;
    }

    public int describeContents()
    {
        return 0;
    }

    public String getPaymentId()
    {
        return paymentId;
    }

    public String getSourceAccountNumber()
    {
        return sourceAccountNumber;
    }

    public Amount getSourceAmount()
    {
        return sourceAmount;
    }

    public String getStatus()
    {
        return status;
    }

    public String getStatusDescription()
    {
        return statusDescription;
    }

    /**
     * A null argument is replaced by an empty list on the next getter call. writeToParcel needs
     * every element to be a KeyValuePair2, while getProperty skips other items.
     */
    public void setAdditionalProperties(ArrayList additionalProperties)
    {
        this.additionalProperties = additionalProperties;
    }

    public void setDate(Calendar date)
    {
        this.date = date;
    }

    public void setDestinationAccountNumber(String destinationAccountNumber)
    {
        this.destinationAccountNumber = destinationAccountNumber;
    }

    public void setDestinationAmount(Amount destinationAmount)
    {
        this.destinationAmount = destinationAmount;
    }

    public void setPaymentId(String paymentId)
    {
        this.paymentId = paymentId;
    }

    public void setSourceAccountNumber(String sourceAccountNumber)
    {
        this.sourceAccountNumber = sourceAccountNumber;
    }

    public void setSourceAmount(Amount sourceAmount)
    {
        this.sourceAmount = sourceAmount;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setStatusDescription(String statusDescription)
    {
        this.statusDescription = statusDescription;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"paymentId\":");
        sb.append(paymentId != null ? "\"" + paymentId + "\"" : null);
        sb.append(",\"sourceAccountNumber\":");
        sb.append(sourceAccountNumber != null ? "\"" + sourceAccountNumber + "\"" : null);
        sb.append(",\"destinationAccountNumber\":");
        sb.append(destinationAccountNumber != null ? "\"" + destinationAccountNumber + "\"" : null);
        sb.append(",\"sourceAmount\":");
        sb.append(getSourceAmount());
        sb.append(",\"destinationAmount\":");
        sb.append(getDestinationAmount());
        sb.append(",\"date\":");
        if (date != null)
        {
            // Prints day-month-year and 24-hour time with milliseconds, followed by a numeric
            // offset such as +0100. It uses the Calendar's own zone and leaves the value unquoted.
            String pattern = "dd-MM-yyyy HH:mm:ss.SSS Z";
            DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
            dateFormat.setTimeZone(date.getTimeZone());
            sb.append(dateFormat.format(date.getTime()));
        }
        else
            sb.append("null");
        sb.append(",\"status\":");
        sb.append(status != null ? "\"" + status + "\"" : null);
        sb.append(",\"statusDescription\":");
        sb.append(statusDescription != null ? "\"" + statusDescription + "\"" : null);
        sb.append(",\"additionalProperties\":");
        // Uses getAdditionalProperties(), so a missing list prints as [] rather than null.
        sb.append(getAdditionalProperties());
        sb.append("}");

        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // paymentId
        ParcelSerializer.writeObject(dest, paymentId);

        // sourceAccountNumber
        ParcelSerializer.writeObject(dest, sourceAccountNumber);

        // destinationAccountNumber
        ParcelSerializer.writeObject(dest, destinationAccountNumber);

        // sourceAmount
        ParcelSerializer.writeObject(dest, sourceAmount);

        // destinationAmount
        ParcelSerializer.writeObject(dest, destinationAmount);

        // date
        ParcelSerializer.writeObject(dest, date);

        // status
        ParcelSerializer.writeObject(dest, status);

        // statusDescription
        ParcelSerializer.writeObject(dest, statusDescription);

        // additionalProperties
        ParcelSerializer.writeObject(dest, getAdditionalProperties().size());

        // Each entry is written on its own after the count. The cast fails with ClassCastException
        // if the list holds anything but KeyValuePair2, since setAdditionalProperties accepts any ArrayList.
        for (Iterator additionalPropertyIter = getAdditionalProperties().iterator(); additionalPropertyIter.hasNext();)
        {
            KeyValuePair2 additionalProperty = (KeyValuePair2) additionalPropertyIter.next();
            ParcelSerializer.writeObject(dest, additionalProperty);
        }
    }

    public static final Creator<ValidatedPayment> CREATOR = new Creator<ValidatedPayment>()
    {
        public ValidatedPayment createFromParcel(Parcel source)
        {
            return new ValidatedPayment(source);
        }

        public ValidatedPayment[] newArray(int size)
        {
            return new ValidatedPayment[size];
        }
    };

    /**
     * getAccountNumber, getBeneficiaryIban and getRecipientIban all return
     * destinationAccountNumber.
     */
    public String getAccountNumber() {
        return destinationAccountNumber;
    }

    public String getBeneficiaryIban() {
        return destinationAccountNumber;
    }

    public String getRecipientIban() {
        return destinationAccountNumber;
    }

    /**
     * getPayerAccount and getAccount both return sourceAccountNumber.
     */
    public String getPayerAccount() {
        return sourceAccountNumber;
    }

    public String getAccount() {
        return sourceAccountNumber;
    }

    public Amount getAmount() {
        return sourceAmount;
    }

    /**
     * Returns the stored Calendar itself, so changes a caller makes to it show in this object and
     * in toString.
     */
    public Calendar getExecutionDate() {
        return date;
    }

    /**
     * getAdditionalData, getProperties, getPayee and getRecipient return the same live list as
     * getAdditionalProperties.
     */
    public ArrayList getAdditionalData() {
        return getAdditionalProperties();
    }

    public ArrayList getProperties() {
        return getAdditionalProperties();
    }

    /**
     * getStatusCode and getCode both return status, not statusDescription.
     */
    public String getStatusCode() {
        return status;
    }

    /**
     * Returns the value of the entry keyed bankCode, or null when no KeyValuePair2 has that key.
     */
    public String getBankCode() {
        return getProperty("bankCode");
    }

    public String getContractId() {
        return getProperty("contractId");
    }

    /** The value of the additional property with this key, or null. */
    private String getProperty(String key) {
        // Scans the list in order, so the first entry with a matching key wins when keys repeat.
        // Items that are not KeyValuePair2, including nulls, are skipped. An empty list returns
        // null, and key must be non-null because key.equals is called on it.
        for (Object item : getAdditionalProperties()) {
            if (item instanceof KeyValuePair2 && key.equals(((KeyValuePair2) item).getKey())) {
                return ((KeyValuePair2) item).getValue();
            }
        }
        return null;
    }

    public ArrayList getPayee() {
        return getAdditionalProperties();
    }

    /**
     * Returns the value of the entry keyed recipientName, or null when that key is absent.
     */
    public String getRecipientName() {
        return getProperty("recipientName");
    }

    public ArrayList getRecipient() {
        return getAdditionalProperties();
    }

    public Amount getAmountInfo() {
        return sourceAmount;
    }

    public String getCode() {
        return status;
    }

    /**
     * Returns paymentId, the same value as getPaymentId.
     */
    public String getTransactionId() {
        return paymentId;
    }
}
