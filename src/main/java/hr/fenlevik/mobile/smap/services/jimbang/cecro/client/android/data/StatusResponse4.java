/*
 * Holds a code and a message string and passes them through an Android Parcel, with code before
 * msg in both writeToParcel and the Parcel constructor. CREATOR rebuilds instances through that
 * constructor. getStatus and getStatusCode both return code, and getStatusMessage and getMessage
 * both return msg, so callers may use either name.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class StatusResponse4 implements Parcelable {

	public StatusResponse4()
	{
	}
	private String code;
	private String msg;
	@Override
	public int describeContents()
	{
		return 0;
	}

	public StatusResponse4(Parcel parcel)
	{
		code = (String)ParcelSerializer.readObject(parcel);
		msg = (String)ParcelSerializer.readObject(parcel);

	}
	
	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"code\":");
		// Null fields print as the bare word null, so a new instance gives
		// {"code":null,"msg":null}.
		builder.append(code != null ? "\""+code+"\"" : null);
		builder.append(",\"msg\":");
		builder.append(msg != null ? "\""+msg+"\"" : null);
		
		builder.append("}");
		
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelSerializer.writeObject(out, code);
		ParcelSerializer.writeObject(out, msg);
	}
	public static final Parcelable.Creator<StatusResponse4> CREATOR = new Parcelable.Creator<StatusResponse4>()
	{
		@Override
		public StatusResponse4 createFromParcel(Parcel in)
		{
			return new StatusResponse4(in);
		}

		@Override
		public StatusResponse4[] newArray(int size)
		{
			return new StatusResponse4[size];
		}
	};

    /**
     * Returns the same value as getCode and getStatusCode, because no separate status field
     * exists.
     */
    public String getStatus() {
        return code;
    }

    public String getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }
}
