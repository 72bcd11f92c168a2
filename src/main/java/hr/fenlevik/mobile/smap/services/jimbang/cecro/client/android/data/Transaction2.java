/*
 * Describes one booked transaction and moves it through an Android Parcel. It holds an amount and
 * balance as Long, a booking Calendar, a credit or debit indicator, creditor and debtor
 * IdentityScheme values, a currency, details, an optional exchange rate, free-text info and a
 * status. writeToParcel and the Parcel constructor move all eleven fields through ParcelSerializer
 * in one shared order, so adding or moving a field means changing both. toString builds a
 * JSON-like string, formatting the date and the rate with fixed patterns and quoting the strings.
 * getDescription, getDate and getType return info, bookingDateTime and creditDebitIndicator under
 * other names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

public class Transaction2 implements Parcelable {

    /**
     * Android uses this creator to rebuild a Transaction2 through the Parcel constructor.
     */
    public static final Creator<Transaction2> CREATOR = new Creator<Transaction2>() {

        @Override
        public Transaction2 createFromParcel(Parcel source) {
            return new Transaction2(source);
        }
        @Override
        public Transaction2[] newArray(int size) {
            return new Transaction2[size];
        }
    };

    /**
     * A whole-number Long. Nothing here scales or divides it, and toString prints it exactly as
     * stored.
     */
    private Long amount;

    private Long balance;

    /**
     * Stored as a Calendar, and toString renders it in that Calendar's own time zone.
     */
    private Calendar bookingDateTime;

    private String creditDebitIndicator;

    private IdentityScheme creditorAccount;

    private String currency;

    private IdentityScheme debtorAccount;

    private TransactionDetails details;

    /**
     * Optional. It is set only through setExchangeRate or the Parcel, and is printed with eight
     * decimals.
     */
    private Float exchangeRate;

    private String info;

    private String status;

    public Transaction2() {
    }

    public Transaction2(Parcel source) {
        // Fields are read in alphabetical order, the same order writeToParcel writes them. Each
        // cast throws ClassCastException if the value in a slot has another type.
        this.amount = (Long) ParcelSerializer.readObject(source);
        this.balance = (Long) ParcelSerializer.readObject(source);
        this.bookingDateTime = (Calendar) ParcelSerializer.readObject(source);
        this.creditDebitIndicator = (String) ParcelSerializer.readObject(source);
        this.creditorAccount = (IdentityScheme) ParcelSerializer.readObject(source);
        this.currency = (String) ParcelSerializer.readObject(source);
        this.debtorAccount = (IdentityScheme) ParcelSerializer.readObject(source);
        this.details = (TransactionDetails) ParcelSerializer.readObject(source);
        this.exchangeRate = (Float) ParcelSerializer.readObject(source);
        this.info = (String) ParcelSerializer.readObject(source);
        this.status = (String) ParcelSerializer.readObject(source);
    }

    public Long getAmount() {
        return this.amount;
    }

    public Long getBalance() {
        return this.balance;
    }

    public Calendar getBookingDateTime() {
        return this.bookingDateTime;
    }

    public String getCreditDebitIndicator() {
        return this.creditDebitIndicator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IdentityScheme getCreditorAccount() {
        return this.creditorAccount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public IdentityScheme getDebtorAccount() {
        return this.debtorAccount;
    }

    public TransactionDetails getDetails() {
        return this.details;
    }

    public String getInfo() {
        return this.info;
    }

    public String getStatus() {
        return this.status;
    }

    public void setAmount(Long value) {
        this.amount = value;
    }

    public void setBalance(Long value) {
        this.balance = value;
    }

    public void setBookingDateTime(Calendar value) {
        this.bookingDateTime = value;
    }

    public void setCreditDebitIndicator(String value) {
        this.creditDebitIndicator = value;
    }

    public void setCreditorAccount(IdentityScheme value) {
        this.creditorAccount = value;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public void setDebtorAccount(IdentityScheme value) {
        this.debtorAccount = value;
    }

    public void setDetails(TransactionDetails value) {
        this.details = value;
    }

    public void setExchangeRate(Float value) {
        this.exchangeRate = value;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"amount\":");
        valueBuilder.append(this.getAmount());

        valueBuilder.append(",");
        valueBuilder.append("\"balance\":");
        valueBuilder.append(this.getBalance());

        valueBuilder.append(",");
        valueBuilder.append("\"bookingDateTime\":");
        if(this.bookingDateTime != null){
            // The pattern gives day-month-year, then hours, minutes, seconds and milliseconds,
            // then a numeric offset such as +0100. Locale.US keeps the digits and symbols fixed.
            DateFormat bookingDateTimeFf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
            // Without this line the formatter would use the device's default zone. A booking at
            // 14:30 in a +0100 zone would then print as 13:30 +0000 on a device set to UTC; with
            // it, the output shows 14:30 +0100.
            bookingDateTimeFf.setTimeZone(this.bookingDateTime.getTimeZone());
            // The formatted date is appended without quotes.
            valueBuilder.append(bookingDateTimeFf.format(this.bookingDateTime.getTime()));
        } else {
            valueBuilder.append("null");
        }

        valueBuilder.append(",");
        valueBuilder.append("\"creditDebitIndicator\":");
        valueBuilder.append(((this.creditDebitIndicator != null)?("\""+this.creditDebitIndicator+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"creditorAccount\":");
        // IdentityScheme and TransactionDetails values print through their own toString, or as
        // null.
        valueBuilder.append(this.getCreditorAccount());

        valueBuilder.append(",");
        valueBuilder.append("\"currency\":");
        valueBuilder.append(((this.currency != null)?("\""+this.currency+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"debtorAccount\":");
        valueBuilder.append(this.getDebtorAccount());

        valueBuilder.append(",");
        valueBuilder.append("\"details\":");
        valueBuilder.append(this.getDetails());

        valueBuilder.append(",");
        valueBuilder.append("\"exchangeRate\":");
        if(this.exchangeRate != null){
            // Uses the same pattern as ExchangeRate.toString: a US decimal point and exactly eight
            // decimals, so 1.25f prints as 1.25000000.
            DecimalFormat exchangeRateFm = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
            valueBuilder.append(exchangeRateFm.format(this.exchangeRate));
        } else {
            valueBuilder.append("null");
        }

        valueBuilder.append(",");
        valueBuilder.append("\"info\":");
        valueBuilder.append(((this.info != null)?("\""+this.info+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"status\":");
        valueBuilder.append(((this.status != null)?("\""+this.status+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    public void setInfo(String value) {
        this.info = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.amount);
        ParcelSerializer.writeObject(parcel, this.balance);
        ParcelSerializer.writeObject(parcel, this.bookingDateTime);
        ParcelSerializer.writeObject(parcel, this.creditDebitIndicator);
        ParcelSerializer.writeObject(parcel, this.creditorAccount);
        ParcelSerializer.writeObject(parcel, this.currency);
        ParcelSerializer.writeObject(parcel, this.debtorAccount);
        ParcelSerializer.writeObject(parcel, this.details);
        ParcelSerializer.writeObject(parcel, this.exchangeRate);
        ParcelSerializer.writeObject(parcel, this.info);
        ParcelSerializer.writeObject(parcel, this.status);
    }

    /**
     * Returns info; Transaction2 has no separate description field.
     */
    public String getDescription() {
        return info;
    }

    /**
     * Returns the bookingDateTime reference itself, so changing that Calendar changes this
     * transaction.
     */
    public Calendar getDate() {
        return bookingDateTime;
    }

    /**
     * Returns the credit or debit indicator string as stored.
     */
    public String getType() {
        return creditDebitIndicator;
    }
}
