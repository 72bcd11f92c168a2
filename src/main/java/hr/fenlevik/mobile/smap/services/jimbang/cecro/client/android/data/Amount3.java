/*
 * Pairs an amount value and a currency, both kept as strings, for passing through an Android
 * Parcel and for a JSON-like toString. The value stays text, so no numeric parsing or rounding
 * happens here. writeToParcel and the Parcel constructor handle value, then currency, in the same
 * order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Amount3 implements Parcelable {

    private String value;
    private String currency;

    public Amount3() {
        super();
    }
    /**
     * Sets value from the first argument and currency from the second. For example, new
     * Amount3("10.50", "EUR") prints as {"value":"10.50","currency":"EUR"}.
     */
    public Amount3(String arg1, String arg2) {
        super();
        value = arg1;
        currency = arg2;
    }
    public String getCurrency() {
        return currency;
    }
    public String getValue() {
        return value;
    }
    public void setCurrency(String arg) {
        currency = arg;
    }
    public void setValue(String arg) {
        value = arg;
    }
    public int describeContents() {
        return 0;
    }
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"value\":");
        pojoBuilder.append(value != null ? "\"" + value + "\"" : null);
        pojoBuilder.append(",\"currency\":");
        pojoBuilder.append(currency != null ? "\"" + currency + "\"" : null);
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, value);
        ParcelSerializer.writeObject(dest, currency);
    }
    public static final Parcelable.Creator<Amount3> CREATOR = new Parcelable.Creator() {
        public Amount3 createFromParcel(Parcel source) {
            return new Amount3(source);
        }
        public Amount3[] newArray(int size) {
            return new Amount3[size];
        }
    };
    /**
     * Reads value, then currency, matching writeToParcel. Reading in the other order would swap
     * the two fields silently, since both are strings.
     */
    public Amount3(final Parcel source) {
        super();
        value = (String) ParcelSerializer.readObject(source);
        currency = (String) ParcelSerializer.readObject(source);
    }
}
