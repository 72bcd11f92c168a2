package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable card details. With no no-argument constructor and no setters, values are fixed once
 * built from arguments or a Parcel.
 */
public class CardInfo implements Parcelable
{

    /**
     * Primary account number.
     */
    private String primaryAccountNumber;

    /**
     * Name.
     */
    private String name;

    /**
     * Expiration.
     */
    private String expiration;

    /**
     * Stores the arguments as given, without checks; any of them may be null.
     */
    public CardInfo(String primaryAccountNumber, String name, String expiration)
    {
        super();
        this.primaryAccountNumber = primaryAccountNumber;
        this.name = name;
        this.expiration = expiration;
    }

    /**
     * Constructor from Parcel. Deserialize a CardInfo from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public CardInfo(Parcel in)
    {
        // Read order must match writeToParcel: primaryAccountNumber, name, expiration.
        primaryAccountNumber = (String) ParcelSerializer.readObject(in);
        name = (String) ParcelSerializer.readObject(in);
        expiration = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #expiration}.
     *
     * @return the value of {@link #expiration}.
     */
    public String getExpiration()
    {
        return expiration;
    }

    /**
     * Returns the value of {@link #name}.
     *
     * @return the value of {@link #name}.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the value of {@link #primaryAccountNumber}.
     *
     * @return the value of {@link #primaryAccountNumber}.
     */
    public String getPrimaryAccountNumber()
    {
        return primaryAccountNumber;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Prints every field as stored, in JSON-like form; null fields print as null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"primaryAccountNumber\":").append(primaryAccountNumber != null ? "\"" + primaryAccountNumber + "\"" : null);
        sb.append(",\"name\":").append(name != null ? "\"" + name + "\"" : null);
        sb.append(",\"expiration\":").append(expiration != null ? "\"" + expiration + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Write order defines the Parcel layout and must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, primaryAccountNumber);
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, expiration);
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>()
    {
        @Override
        public CardInfo createFromParcel(Parcel source)
        {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size)
        {
            return new CardInfo[size];
        }
    };
}
