package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * How often (frequencyType, a number as text) and through which channel an account statement is
 * sent.
 */
public class AccountStatementType implements Parcelable {

    private String frequencyType;
    private String channelType;

    public AccountStatementType() {
    }

    public AccountStatementType(String frequencyType, String channelType) {
        this.frequencyType = frequencyType;
        this.channelType = channelType;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public AccountStatementType(Parcel in) {
        this.frequencyType = (String) ParcelSerializer.readObject(in);
        this.channelType = (String) ParcelSerializer.readObject(in);
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"frequencyType\":");
        b.append(frequencyType != null ? "\"" + frequencyType + "\"" : null);
        b.append(",\"channelType\":");
        b.append(channelType != null ? "\"" + channelType + "\"" : null);
        b.append("}");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, frequencyType);
        ParcelSerializer.writeObject(out, channelType);
    }

    public static final Creator<AccountStatementType> CREATOR = new Creator<AccountStatementType>() {
        @Override
        public AccountStatementType createFromParcel(Parcel in) {
            return new AccountStatementType(in);
        }

        @Override
        public AccountStatementType[] newArray(int size) {
            return new AccountStatementType[size];
        }
    };
}
