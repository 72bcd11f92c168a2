package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable identification of a wallet client. With no setters and no no-argument constructor,
 * values are fixed at construction or when read from a Parcel.
 */
public class WalletClientInfo implements Parcelable
{

    /**
     * Client application ID.
     */
    private String clientAppID;

    /**
     * Client device ID.
     */
    private String clientDeviceID;

    /**
     * Client wallet account ID.
     */
    private String clientWalletAccountID;

    /**
     * Client wallet provider.
     */
    private String clientWalletProvider;

    /**
     * Stores the arguments as given, without checks; any may be null.
     */
    public WalletClientInfo(String clientAppID, String clientDeviceID, String clientWalletAccountID, String clientWalletProvider)
    {
        super();
        this.clientAppID = clientAppID;
        this.clientDeviceID = clientDeviceID;
        this.clientWalletAccountID = clientWalletAccountID;
        this.clientWalletProvider = clientWalletProvider;
    }

    /**
     * Constructor from Parcel. Deserialize a WalletClientInfo from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public WalletClientInfo(Parcel in)
    {
        // Read order must match writeToParcel: app ID, device ID, wallet account ID, wallet
        // provider. All four are Strings, so a mismatched order gives no error, only values in the
        // wrong fields.
        clientAppID = (String) ParcelSerializer.readObject(in);
        clientDeviceID = (String) ParcelSerializer.readObject(in);
        clientWalletAccountID = (String) ParcelSerializer.readObject(in);
        clientWalletProvider = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #clientAppID}.
     *
     * @return the value of {@link #clientAppID}.
     */
    public String getClientAppID()
    {
        return clientAppID;
    }

    /**
     * Returns the value of {@link #clientDeviceID}.
     *
     * @return the value of {@link #clientDeviceID}.
     */
    public String getClientDeviceID()
    {
        return clientDeviceID;
    }

    /**
     * Returns the value of {@link #clientWalletAccountID}.
     *
     * @return the value of {@link #clientWalletAccountID}.
     */
    public String getClientWalletAccountID()
    {
        return clientWalletAccountID;
    }

    /**
     * Returns the value of {@link #clientWalletProvider}.
     *
     * @return the value of {@link #clientWalletProvider}.
     */
    public String getClientWalletProvider()
    {
        return clientWalletProvider;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Builds a JSON-like string: strings are quoted and null fields print as null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"clientAppID\":").append(clientAppID != null ? "\"" + clientAppID + "\"" : null);
        sb.append(",\"clientDeviceID\":").append(clientDeviceID != null ? "\"" + clientDeviceID + "\"" : null);
        sb.append(",\"clientWalletAccountID\":").append(clientWalletAccountID != null ? "\"" + clientWalletAccountID + "\"" : null);
        sb.append(",\"clientWalletProvider\":").append(clientWalletProvider != null ? "\"" + clientWalletProvider + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Write order defines the Parcel layout read by the Parcel constructor. flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, clientAppID);
        ParcelSerializer.writeObject(dest, clientDeviceID);
        ParcelSerializer.writeObject(dest, clientWalletAccountID);
        ParcelSerializer.writeObject(dest, clientWalletProvider);
    }

    /**
     * Android requires this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<WalletClientInfo> CREATOR = new Creator<WalletClientInfo>()
    {
        @Override
        public WalletClientInfo createFromParcel(Parcel source)
        {
            return new WalletClientInfo(source);
        }

        @Override
        public WalletClientInfo[] newArray(int size)
        {
            return new WalletClientInfo[size];
        }
    };
}
