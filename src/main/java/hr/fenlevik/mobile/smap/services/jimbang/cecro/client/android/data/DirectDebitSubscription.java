/*
 * Holds one direct debit subscription as a mutable bean that can be passed between Android
 * components as a Parcelable and printed as JSON-like text. The Parcel constructor and
 * writeToParcel move all thirteen fields through ParcelSerializer one value at a time, so both
 * must keep exactly the same field order. CREATOR is the hook Android calls to rebuild an instance
 * from a Parcel. Any field may be null, and the accessors store and return the given references
 * without copying them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/** Direktno terećenje.  <br>
 */
public class DirectDebitSubscription implements Parcelable {
    private String subscriptionId;//ID pretplate
    private String friendlyName;//Naziv pretplate
    private String issuerId;//ID izdavatelja pretplate
    private String issuerReference;//Poziv na broj pretplate
    private String status;//Status pretplate
    private Address3 debtor;//Informacije o dužniku
    private String debtorAccount;//Račun dužnika pretplate
    private String billPaymentKind;//Vrsta naplate računa
    /**
     * Boxed Boolean, so an unset value stays null instead of becoming false; toString prints it
     * bare as true, false or null.
     */
    private Boolean internalPayment;//Interno naplaćivanje pretplate
    /**
     * Both dates keep their own Calendar time zone, and toString formats each one in that zone
     * rather than in the device zone.
     */
    private Calendar startDate;//Početni datum
    private Calendar endDate;//Završni datum
    private Amount2 amount;//Iznos
    private FieldList issuerFields;//Polja izdavatelja pretplate

    /**
     * Leaves every field null; callers fill the instance through the setters.
     */
    public DirectDebitSubscription() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them and casts each to its
     * field's type. If either side is reordered, a value lands in the wrong field, or the cast
     * fails with ClassCastException when the types differ.
     */
    public DirectDebitSubscription(Parcel source) {
        subscriptionId = (String)ParcelSerializer.readObject(source);
        friendlyName = (String)ParcelSerializer.readObject(source);
        issuerId = (String)ParcelSerializer.readObject(source);
        issuerReference = (String)ParcelSerializer.readObject(source);
        status = (String)ParcelSerializer.readObject(source);
        debtor = (Address3)ParcelSerializer.readObject(source);
        debtorAccount = (String)ParcelSerializer.readObject(source);
        billPaymentKind = (String)ParcelSerializer.readObject(source);
        internalPayment = (Boolean)ParcelSerializer.readObject(source);
        startDate = (Calendar)ParcelSerializer.readObject(source);
        endDate = (Calendar)ParcelSerializer.readObject(source);
        amount = (Amount2)ParcelSerializer.readObject(source);
        issuerFields = (FieldList)ParcelSerializer.readObject(source);
    }

    public Amount2 getAmount() {
        return amount;
    }

    public Address3 getDebtor() {
        return debtor;
    }

    public String getDebtorAccount() {
        return debtorAccount;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    /**
     * Returns 0, the Parcelable value meaning the written contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getInternalPayment() {
        return internalPayment;
    }

    public FieldList getIssuerFields() {
        return issuerFields;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public String getIssuerReference() {
        return issuerReference;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setAmount(Amount2 amount) {
        this.amount = amount;
    }

    public void setBillPaymentKind(String billPaymentKind) {
        this.billPaymentKind = billPaymentKind;
    }

    public void setDebtor(Address3 debtor) {
        this.debtor = debtor;
    }

    public void setDebtorAccount(String debtorAccount) {
        this.debtorAccount = debtorAccount;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setInternalPayment(Boolean internalPayment) {
        this.internalPayment = internalPayment;
    }

    public void setIssuerFields(FieldList issuerFields) {
        this.issuerFields = issuerFields;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public void setIssuerReference(String issuerReference) {
        this.issuerReference = issuerReference;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Builds a JSON-like string in the same field order as the parcel. Text fields are wrapped in
     * double quotes, null fields appear as the bare word null, and the nested debtor, amount and
     * issuerFields objects contribute their own toString output.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"subscriptionId\":");
        // The conditional has type String, so a null field goes to append(String) and prints as
        // null without quotes.
        builder.append(subscriptionId != null ? "\"" + subscriptionId + "\"" : null);
        builder.append(",\"friendlyName\":");
        builder.append(friendlyName != null ? "\"" + friendlyName + "\"" : null);
        builder.append(",\"issuerId\":");
        builder.append(issuerId != null ? "\"" + issuerId + "\"" : null);
        builder.append(",\"issuerReference\":");
        builder.append(issuerReference != null ? "\"" + issuerReference + "\"" : null);
        builder.append(",\"status\":");
        builder.append(status != null ? "\"" + status + "\"" : null);
        builder.append(",\"debtor\":");
        // Nested objects are appended through append(Object), which prints null for a missing
        // object and otherwise that object's toString.
        builder.append(getDebtor());
        builder.append(",\"debtorAccount\":");
        builder.append(debtorAccount != null ? "\"" + debtorAccount + "\"" : null);
        builder.append(",\"billPaymentKind\":");
        builder.append(billPaymentKind != null ? "\"" + billPaymentKind + "\"" : null);
        builder.append(",\"internalPayment\":");
        builder.append(getInternalPayment());
        builder.append(",\"startDate\":");
        // The date is written unquoted, as day-month-year, time to milliseconds and a numeric zone
        // offset such as +0100. Locale.US keeps the digits independent of the device locale, and a
        // new formatter is built on each call, so no formatter state is shared between calls.
        if (startDate != null) {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            dateFormat.setTimeZone(startDate.getTimeZone());
            builder.append(dateFormat.format(startDate.getTime()));
        } else {
            builder.append("null");
        }
        builder.append(",\"endDate\":");
        // Same formatting as startDate, using endDate's own time zone.
        if (endDate != null) {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            dateFormat.setTimeZone(endDate.getTimeZone());
            builder.append(dateFormat.format(endDate.getTime()));
        } else {
            builder.append("null");
        }
        builder.append(",\"amount\":");
        builder.append(getAmount());
        builder.append(",\"issuerFields\":");
        builder.append(getIssuerFields());
        builder.append("}");
        return builder.toString();
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, subscriptionId);
        ParcelSerializer.writeObject(dest, friendlyName);
        ParcelSerializer.writeObject(dest, issuerId);
        ParcelSerializer.writeObject(dest, issuerReference);
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, debtor);
        ParcelSerializer.writeObject(dest, debtorAccount);
        ParcelSerializer.writeObject(dest, billPaymentKind);
        ParcelSerializer.writeObject(dest, internalPayment);
        ParcelSerializer.writeObject(dest, startDate);
        ParcelSerializer.writeObject(dest, endDate);
        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, issuerFields);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate a typed array
     * when it unparcels several instances.
     */
    public static final Creator<DirectDebitSubscription> CREATOR = new Creator<DirectDebitSubscription>() {
        @Override
        public DirectDebitSubscription createFromParcel(Parcel in) {
            return new DirectDebitSubscription(in);
        }

        @Override
        public DirectDebitSubscription[] newArray(int size) {
            return new DirectDebitSubscription[size];
        }
    };
}
