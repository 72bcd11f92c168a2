package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable token response holding an access token, a status and a message.
 */
public class TokenResponse2 implements Parcelable
{

    /**
     * Access token.
     */
    private String accessToken;

    /**
     * Status.
     */
    private String status;

    /**
     * Message.
     */
    private String message;

    public TokenResponse2()
    {
        super();
    }

    /**
     * Constructor from Parcel. Deserialize a TokenResponse2 from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public TokenResponse2(Parcel in)
    {
        // Read order must match writeToParcel: accessToken, status, message. All are Strings, so a
        // mismatch gives no error, only values in the wrong fields.
        accessToken = (String) ParcelSerializer.readObject(in);
        status = (String) ParcelSerializer.readObject(in);
        message = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #accessToken}.
     *
     * @return the value of {@link #accessToken}.
     */
    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Returns the value of {@link #status}.
     *
     * @return the value of {@link #status}.
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Sets a new {@link #accessToken}.
     *
     * @param accessToken new value of {@link #accessToken}.
     */
    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    /**
     * message has no getter here. It is read back only through the Parcel and toString.
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Sets a new {@link #status}.
     *
     * @param status new value of {@link #status}.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Prints the access token in full along with the other fields; null fields print as null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"accessToken\":").append(accessToken != null ? "\"" + accessToken + "\"" : null);
        sb.append(",\"status\":").append(status != null ? "\"" + status + "\"" : null);
        sb.append(",\"message\":").append(message != null ? "\"" + message + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Write order defines the Parcel layout and must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, accessToken);
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, message);
    }

    public static final Creator<TokenResponse2> CREATOR = new Creator<TokenResponse2>()
    {
        @Override
        public TokenResponse2 createFromParcel(Parcel source)
        {
            return new TokenResponse2(source);
        }

        @Override
        public TokenResponse2[] newArray(int size)
        {
            return new TokenResponse2[size];
        }
    };
}
