/*
 * A mutable pairing of a date, kept as an unparsed string, with a Double value, passed between
 * Android components as a Parcelable. The date and then the value are written and read in that
 * order through ParcelSerializer.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

public class DatedValue implements Parcelable {

    private String date;
    private Double value;

    public DatedValue() {
    }

    public String getDate() {
        return date;
    }

    public Double getValue() {
        return value;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"date\":").append((date != null) ? ("\"" + date + "\"") : null);
        sb.append(",");
        sb.append("\"value\":");
        if(value != null) {
            // The pattern fixes exactly eight decimal places with no grouping, and Locale.US
            // symbols force a dot separator whatever the device locale. So 1.5 prints as
            // 1.50000000 and 1234 as 1234.00000000.
            sb.append(new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US)).format(value));
        } else {
            sb.append("null");
        }
        sb.append("}");
        return sb.toString();
    }

    public static final Creator<DatedValue> CREATOR = new Creator<DatedValue>() {

        public DatedValue createFromParcel(Parcel source) {
            return new DatedValue(source);
        }

        public DatedValue[] newArray(int size) {
            return new DatedValue[size];
        }

    };

    public DatedValue(Parcel parcel) {
        date = (String)ParcelSerializer.readObject(parcel);
        // The second slot must hold a Double; for any other type the cast throws
        // ClassCastException.
        value = (Double)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, date);
        ParcelSerializer.writeObject(dest, value);
    }

}
