/*
 * Holds an amount with its currency, a details string and a flag for whether the amount may be
 * edited, as an Android Parcelable. The parcel order is amount, currency, editAmount, details,
 * which differs from the field declaration order. writeToParcel and the Parcel constructor must
 * keep that order identical.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Money implements Parcelable {

    private String currency;
    private String details;
    private Double amount;
    /**
     * Nullable; isEditAmount reads null as false.
     */
    private Boolean editAmount;

    public Money() {
        /* NOP */
    }

    public Money(Parcel in) {

        amount = ParcelSerializer.readObject(in);
        currency = ParcelSerializer.readObject(in);
        editAmount = ParcelSerializer.readObject(in);
        details = ParcelSerializer.readObject(in);

    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Boolean getEditAmount() {
        return editAmount;
    }

    public void setEditAmount(Boolean editAmount) {
        this.editAmount = editAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"amount\":");
        if (amount != null) {
            // Always prints eight fraction digits with a dot separator, whatever the device
            // locale. For example, 12.5 becomes 12.50000000, and 1.234567891 rounds to 1.23456789
            // under DecimalFormat's default half-even rounding.
            DecimalFormat nf = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
            sb.append(nf.format(amount));
        } else {
            sb.append("null");
        }
        sb.append(",\"currency\":").append(currency != null ? "\"" + currency + "\"" : null);
        sb.append(",\"editAmount\":").append(getEditAmount());
        sb.append(",\"details\":").append(details != null ? "\"" + details + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, currency);
        ParcelSerializer.writeObject(dest, editAmount);
        ParcelSerializer.writeObject(dest, details);





    }
    public static final Creator<Money> CREATOR = new Creator<Money>() {

        @Override
        public Money createFromParcel(Parcel in) {
            return new Money(in);
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    };

    /**
     * Null-safe view of editAmount: null and false both give false.
     */
    public boolean isEditAmount() {
        return editAmount != null && editAmount;
    }

    /**
     * Autoboxes the primitive into editAmount, the same field setEditAmount writes.
     */
    public void setAmountEditable(boolean value) {
        editAmount = value;
    }

    /**
     * Writes details, the same field as setDetails.
     */
    public void setDescription(String value) {
        details = value;
    }
}
