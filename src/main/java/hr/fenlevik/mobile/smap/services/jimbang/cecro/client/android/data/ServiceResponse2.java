package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable service response carrying a URL, a temporary token, a message and status fields. The
 * field named message holds the URL; the text exposed by getMessage lives in message2.
 */
public class ServiceResponse2 implements Parcelable
{
    /**
     * Url.
     */
    private String message;

    /**
     * Temporary access token.
     */
    private String tempToken;

    /**
     * Message.
     */
    private String message2;

    /**
     * Service response status.
     */
    private String status;

    /**
     * Status code.
     */
    private String statusCode;

    /**
     * Status message.
     */
    private String statusMessage;

    public ServiceResponse2()
    {
        super();
    }

    /**
     * Constructor from Parcel. Deserialize a ServiceResponse2 from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public ServiceResponse2(Parcel in)
    {
        // Read order must match writeToParcel: message, tempToken, message2, status, statusCode,
        // statusMessage. All are Strings, so a mismatch gives no error, only values in the wrong
        // fields.
        message = (String) ParcelSerializer.readObject(in);
        tempToken = (String) ParcelSerializer.readObject(in);
        message2 = (String) ParcelSerializer.readObject(in);
        status = (String) ParcelSerializer.readObject(in);
        statusCode = (String) ParcelSerializer.readObject(in);
        statusMessage = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns message2, not the field named message. That field is read through getUrl.
     */
    public String getMessage()
    {
        return message2;
    }

    /**
     * Returns the value of {@link #statusCode}.
     *
     * @return the value of {@link #statusCode}.
     */
    public String getStatusCode()
    {
        return statusCode;
    }

    /**
     * Returns the value of {@link #tempToken}.
     *
     * @return the value of {@link #tempToken}.
     */
    public String getTempToken()
    {
        return tempToken;
    }

    /**
     * Returns the value of {@link #message}.
     *
     * @return the value of {@link #message}.
     */
    public String getUrl()
    {
        return message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes message2. The field named message is set only through setUrl.
     */
    public void setMessage(String message)
    {
        this.message2 = message;
    }

    /**
     * status and statusMessage have setters but no getters here. They are read back only through
     * the Parcel and toString.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setStatusCode(String statusCode)
    {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage)
    {
        this.statusMessage = statusMessage;
    }

    /**
     * Sets a new {@link #tempToken}.
     *
     * @param tempToken new value of {@link #tempToken}.
     */
    public void setTempToken(String tempToken)
    {
        this.tempToken = tempToken;
    }

    /**
     * Sets a new {@link #message}.
     *
     * @param message new value of {@link #message}.
     */
    public void setUrl(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The field message is printed under the key "url" and message2 under "message", following
        // the getter names rather than the field names.
        sb.append("\"url\":").append(message != null ? "\"" + message + "\"" : null);
        sb.append(",\"tempToken\":").append(tempToken != null ? "\"" + tempToken + "\"" : null);
        sb.append(",\"message\":").append(message2 != null ? "\"" + message2 + "\"" : null);
        sb.append(",\"status\":").append(status != null ? "\"" + status + "\"" : null);
        sb.append(",\"statusCode\":").append(statusCode != null ? "\"" + statusCode + "\"" : null);
        sb.append(",\"statusMessage\":").append(statusMessage != null ? "\"" + statusMessage + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Defines the Parcel layout and must stay in step with the Parcel constructor. flags are not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, message);
        ParcelSerializer.writeObject(dest, tempToken);
        ParcelSerializer.writeObject(dest, message2);
        ParcelSerializer.writeObject(dest, status);
        ParcelSerializer.writeObject(dest, statusCode);
        ParcelSerializer.writeObject(dest, statusMessage);
    }

    public static final Creator<ServiceResponse2> CREATOR = new Creator<ServiceResponse2>()
    {
        @Override
        public ServiceResponse2 createFromParcel(Parcel source)
        {
            return new ServiceResponse2(source);
        }

        @Override
        public ServiceResponse2[] newArray(int size)
        {
            return new ServiceResponse2[size];
        }
    };
}
