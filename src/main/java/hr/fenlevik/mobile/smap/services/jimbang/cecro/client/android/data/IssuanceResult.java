package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Parcelable result of an issuance: a code, a message, a success flag and a policy URL.
 */
public class IssuanceResult implements Parcelable
{

    /**
     * Result code.
     */
    private Integer code;

    /**
     * Message.
     */
    private String message;

    /**
     * Whether issuance succeeded.
     */
    private Boolean isIssued;

    /**
     * Policy URL.
     */
    private String urlPolicy;

    /**
     * Leaves all fields null. A null isIssued is distinct from false.
     */
    public IssuanceResult()
    {
        super();
    }

    /**
     * Constructor from Parcel. Deserialize an IssuanceResult from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public IssuanceResult(Parcel in)
    {
        // Read order must match writeToParcel: code, message, isIssued, urlPolicy. code and
        // isIssued are boxed, so they may come back null.
        this.code = (Integer) ParcelSerializer.readObject(in);
        this.message = (String) ParcelSerializer.readObject(in);
        this.isIssued = (Boolean) ParcelSerializer.readObject(in);
        this.urlPolicy = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #code}.
     *
     * @return the value of {@link #code}.
     */
    public Integer getCode()
    {
        return code;
    }

    /**
     * Returns the value of {@link #isIssued}.
     *
     * @return the value of {@link #isIssued}.
     */
    public Boolean getIsIssued()
    {
        // Boxed value: it may be null, and unboxing it into a boolean then throws
        // NullPointerException.
        return isIssued;
    }

    /**
     * Sets a new {@link #code}.
     *
     * @param code new value of {@link #code}.
     */
    public void setCode(Integer code)
    {
        this.code = code;
    }

    /**
     * Sets a new {@link #isIssued}.
     *
     * @param isIssued new value of {@link #isIssued}.
     */
    public void setIsIssued(Boolean isIssued)
    {
        this.isIssued = isIssued;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * message and urlPolicy have setters but no getters here. They are read back only through the
     * Parcel and toString.
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setUrlPolicy(String urlPolicy)
    {
        this.urlPolicy = urlPolicy;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // code and isIssued print unquoted as a number and a boolean. Null prints as null.
        sb.append("\"code\":").append(getCode());
        sb.append(",\"message\":").append(message != null ? "\"" + message + "\"" : null);
        sb.append(",\"isIssued\":").append(getIsIssued());
        sb.append(",\"urlPolicy\":").append(urlPolicy != null ? "\"" + urlPolicy + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, this.code);
        ParcelSerializer.writeObject(dest, this.message);
        ParcelSerializer.writeObject(dest, this.isIssued);
        ParcelSerializer.writeObject(dest, this.urlPolicy);
    }

    public static final Creator<IssuanceResult> CREATOR = new Creator<IssuanceResult>()
    {
        @Override
        public IssuanceResult createFromParcel(Parcel source)
        {
            return new IssuanceResult(source);
        }

        @Override
        public IssuanceResult[] newArray(int size)
        {
            return new IssuanceResult[size];
        }
    };

    public Integer getResultCode() {
        return code;
    }

    public boolean isConfirmed() {
        return isIssued != null && isIssued;
    }
}
