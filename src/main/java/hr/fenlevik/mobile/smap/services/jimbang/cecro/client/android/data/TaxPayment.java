/*
 * Holds one tax line: a code, a Double amount, a name, an integer priority, an IBAN and a custom
 * number. Both the Parcel constructor and writeToParcel pass the six fields in the order code,
 * amount, taxName, priority, taxIban, taxCustomNumber, which CREATOR relies on to rebuild the
 * object. toString produces a JSON-like line with quoted strings, a bare null for missing values
 * and the amount fixed to eight decimals.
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
 * Parcelable data model class <code>TaxPayment</code>
 * 
 */
public class TaxPayment implements Parcelable {

    private String code;

    /**
     * The amount is boxed, so null stands for no amount, and toString then prints null rather than
     * 0.00000000.
     */
    private Double amount;

    private String taxName;

    private Integer priority;

    private String taxIban;

    private String taxCustomNumber;

    public TaxPayment() {
    }

    /**
     * Reading must mirror writeToParcel. A new field needs the same position on both sides, or
     * every later value shifts.
     */
    public TaxPayment(Parcel in) {
        code = ParcelSerializer.<String> readObject(in);
        amount = ParcelSerializer.<Double> readObject(in);
        taxName = ParcelSerializer.<String> readObject(in);
        priority = ParcelSerializer.<Integer> readObject(in);
        taxIban = ParcelSerializer.<String> readObject(in);
        taxCustomNumber = ParcelSerializer.<String> readObject(in);
    }

    public Double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getTaxCustomNumber() {
        return taxCustomNumber;
    }

    public String getTaxIban() {
        return taxIban;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setTaxCustomNumber(String taxCustomNumber) {
        this.taxCustomNumber = taxCustomNumber;
    }

    public void setTaxIban(String taxIban) {
        this.taxIban = taxIban;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"code\":");
        sb.append(code != null ? "\"" + code + "\"" : null);
        sb.append(",\"amount\":");
        // The US symbols keep the dot as the separator on any device locale. An amount of 7 prints
        // 7.00000000 and 0.1 prints 0.10000000, both unquoted.
        if (amount != null)
            sb.append((new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US))).format(amount));
        else
            sb.append("null");
        sb.append(",\"taxName\":");
        sb.append(taxName != null ? "\"" + taxName + "\"" : null);
        sb.append(",\"priority\":");
        // Priority is a boxed Integer, so append(Object) prints its number or null.
        sb.append(getPriority());
        sb.append(",\"taxIban\":");
        sb.append(taxIban != null ? "\"" + taxIban + "\"" : null);
        sb.append(",\"taxCustomNumber\":");
        sb.append(taxCustomNumber != null ? "\"" + taxCustomNumber + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns 0 because no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, taxName);
        ParcelSerializer.writeObject(dest, priority);
        ParcelSerializer.writeObject(dest, taxIban);
        ParcelSerializer.writeObject(dest, taxCustomNumber);
    }

    /**
     * Android locates this field by name when unparceling, and createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TaxPayment> CREATOR = new Parcelable.Creator<TaxPayment>() {

        @Override
        public TaxPayment createFromParcel(Parcel source) {
            return new TaxPayment(source);
        }

        @Override
        public TaxPayment[] newArray(int size) {
            return new TaxPayment[size];
        }
    };
}
