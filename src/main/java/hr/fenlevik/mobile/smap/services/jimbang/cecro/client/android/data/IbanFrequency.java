/*
 * Pairs an account IBAN with a frequency type, both plain strings. The pair can be parcelled
 * between Android components and printed as JSON-like text. Both values pass through
 * ParcelSerializer in the order iban, then frequencyType, on write and on read.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Frequency iban.  <br>
 */
public class IbanFrequency implements Parcelable {
    private String iban;//IBAN racuna
    private String frequencyType;//Vrsta frekvencije

    public IbanFrequency() {
    }

    /**
     * Must read iban before frequencyType, as writeToParcel writes them. Because both are strings,
     * a mismatch would swap the values without any error.
     */
    public IbanFrequency(Parcel source) {
        iban = (String)ParcelSerializer.readObject(source);
        frequencyType = (String)ParcelSerializer.readObject(source);
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public String getIban() {
        return iban;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A fresh instance prints as {"iban":null,"frequencyType":null}; values that are set appear in
     * double quotes.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"iban\":");
        builder.append(iban != null ? "\"" + iban + "\"" : null);
        builder.append(",\"frequencyType\":");
        builder.append(frequencyType != null ? "\"" + frequencyType + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, iban);
        ParcelSerializer.writeObject(dest, frequencyType);
    }

    /**
     * Android calls this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<IbanFrequency> CREATOR = new Creator<IbanFrequency>() {
        @Override
        public IbanFrequency createFromParcel(Parcel in) {
            return new IbanFrequency(in);
        }

        @Override
        public IbanFrequency[] newArray(int size) {
            return new IbanFrequency[size];
        }
    };
}
