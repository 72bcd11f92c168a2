/*
 * Carries an IBAN with a current limit and a minimum limit, all kept as strings, and copies them
 * to and from an Android Parcel. The Parcel constructor reads iban, currentLimit and minLimit in
 * the same order writeToParcel writes them, so reordering one side alone shifts every later field.
 * toString gives a JSON-like string that writes each unset field as a bare null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountLimit implements Parcelable {

    /**
     * Android uses this to rebuild an AccountLimit from a Parcel through the Parcel constructor.
     */
    public static final Creator<AccountLimit> CREATOR = new Creator<AccountLimit>() {

        @Override
        public AccountLimit createFromParcel(Parcel source) {
            return new AccountLimit(source);
        }

        @Override
        public AccountLimit[] newArray(int size) {
            return new AccountLimit[size];
        }
    };

    /**
     * The limits are stored as text exactly as set; nothing here parses or compares the two
     * limits.
     */
    private String currentLimit;

    private String iban;

    private String minLimit;

    public AccountLimit() {
    }

    public AccountLimit(Parcel source) {
        this.iban = (String) ParcelSerializer.readObject(source);
        this.currentLimit = (String) ParcelSerializer.readObject(source);
        this.minLimit = (String) ParcelSerializer.readObject(source);
    }

    public String getCurrentLimit() {
        return this.currentLimit;
    }

    public String getMinLimit() {
        return this.minLimit;
    }

    public void setCurrentLimit(String value) {
        this.currentLimit = value;
    }

    public void setIban(String value) {
        this.iban = value;
    }

    /**
     * Returns zero because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setMinLimit(String value) {
        this.minLimit = value;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"iban\":");
        valueBuilder.append(((this.iban != null)?("\""+this.iban+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"currentLimit\":");
        valueBuilder.append(((this.currentLimit != null)?("\""+this.currentLimit+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"minLimit\":");
        valueBuilder.append(((this.minLimit != null)?("\""+this.minLimit+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.iban);
        ParcelSerializer.writeObject(parcel, this.currentLimit);
        ParcelSerializer.writeObject(parcel, this.minLimit);
    }
}
