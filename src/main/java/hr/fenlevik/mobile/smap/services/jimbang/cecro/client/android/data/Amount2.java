/*
 * Holds a numeric amount together with a code as a Parcelable, moving both through
 * ParcelSerializer in a fixed order: amount first, then code. The Parcel constructor and
 * writeToParcel must keep that order in step, and CREATOR lets Android rebuild an instance from a
 * Parcel. toString renders both fields as a JSON-like string, with the amount unquoted and the
 * code quoted.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Amount2 implements Parcelable {

    private Double amount;
    private String code;

    public Amount2() {
    }

    public Amount2(Parcel in) {
        amount = (Double) ParcelSerializer.readObject(in);
        code = (String) ParcelSerializer.readObject(in);
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"amount\":");
        if (amount != null) {
            // Formats with exactly eight decimal places and US symbols, so the separator is always
            // a dot whatever the device locale; for example 12.5 becomes 12.50000000.
            sb.append(new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(amount));
        } else {
            sb.append("null");
        }
        sb.append(",\"code\":").append(code != null ? "\"" + code + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, amount);
        ParcelSerializer.writeObject(out, code);
    }

    public static final Parcelable.Creator<Amount2> CREATOR = new Parcelable.Creator<Amount2>() {
        public Amount2 createFromParcel(Parcel in) {
            return new Amount2(in);
        }

        public Amount2[] newArray(int size) {
            return new Amount2[size];
        }
    };


    /**
     * Returns the same field as getAmount, so both always agree and both change through setAmount.
     */
    public Double getValue() {
        return amount;
    }
}
