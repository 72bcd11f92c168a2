/*
 * Carries a card network record between Android components. The four-argument constructor or the
 * Parcel constructor sets the fields once. writeToParcel writes networkName, cardInfo,
 * billingAddress and provider through ParcelSerializer, and the Parcel constructor reads them in
 * that same order. toString quotes the name and inlines the nested objects' own toString output.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable grouping a network name with CardInfo, ModelHolder and WalletClientInfo values. There are
 * no setters, so fields are fixed by the constructor or a parcel.
 */
public class CardNetwork implements Parcelable
{
    private ModelHolder billingAddress;

    private CardInfo cardInfo;

    private String networkName;

    private WalletClientInfo provider;

    /**
     * Stores the given references as they are; null arguments are kept and later print as null.
     */
    public CardNetwork(String networkName, CardInfo cardInfo, ModelHolder billingAddress, WalletClientInfo provider)
    {
        this.networkName = networkName;
        this.cardInfo = cardInfo;
        this.billingAddress = billingAddress;
        this.provider = provider;
    }

    /**
     * Each read is cast to the expected type. The order here must match writeToParcel, or values
     * land in the wrong fields and a ClassCastException can follow.
     */
    public CardNetwork(Parcel source)
    {
        // networkName
        networkName = (String) ParcelSerializer.readObject(source);

        // cardInfo
        cardInfo = (CardInfo) ParcelSerializer.readObject(source);

        // billingAddress
        billingAddress = (ModelHolder) ParcelSerializer.readObject(source);

        // provider
        provider = (WalletClientInfo) ParcelSerializer.readObject(source);
    }

    public ModelHolder getBillingAddress()
    {
        return billingAddress;
    }

    public CardInfo getCardInfo()
    {
        return cardInfo;
    }

    public String getNetworkName()
    {
        return networkName;
    }

    public WalletClientInfo getProvider()
    {
        return provider;
    }

    public int describeContents()
    {
        return 0;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"networkName\":");
        // A null name appends the bare text null, while a name N appends "N" in quotes.
        sb.append(networkName != null ? "\"" + networkName + "\"" : null);
        sb.append(",\"cardInfo\":");
        // Nested values are appended through their own toString, or as null when absent.
        sb.append(getCardInfo());
        sb.append(",\"billingAddress\":");
        sb.append(getBillingAddress());
        sb.append(",\"provider\":");
        sb.append(getProvider());
        sb.append("}");

        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // networkName
        ParcelSerializer.writeObject(dest, networkName);

        // cardInfo
        ParcelSerializer.writeObject(dest, cardInfo);

        // billingAddress
        ParcelSerializer.writeObject(dest, billingAddress);

        // provider
        ParcelSerializer.writeObject(dest, provider);
    }

    /**
     * Android calls createFromParcel to rebuild a CardNetwork and newArray to allocate typed
     * arrays.
     */
    public static final Creator<CardNetwork> CREATOR = new Creator<CardNetwork>()
    {
        public CardNetwork createFromParcel(Parcel source)
        {
            return new CardNetwork(source);
        }

        public CardNetwork[] newArray(int size)
        {
            return new CardNetwork[size];
        }
    };
}
