/*
 * Holds a reply with a code, a message, an email and an id number, and lets Android pass it
 * between components as a Parcel. getStatus, getMessage and getIdentityCard return the same fields
 * as getCode, getMsg and getIdNumber, so both sets of names see one value.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PersonalDataResponse implements Parcelable 
{
	public PersonalDataResponse() 
	{
	}
	
	private String code;
	private String msg;
	private String email;
	private String idNumber;

	public String getCode()
	{
		return code;
	}

	public String getEmail()
	{
		return email;
	}

	public String getIdNumber()
	{
		return idNumber;
	}

	public String getMsg()
	{
		return msg;
	}

	public int describeContents() 
	{
		return 0;
	}

	public void setCode(String value)
	{
		code = value;
	}

	public void setEmail(String value)
	{
		email = value;
	}

	public void setIdNumber(String value)
	{
		idNumber = value;
	}

	public void setMsg(String value)
	{
		msg = value;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"code\":");
		// Unset fields print as unquoted null and set ones in double quotes, in field order.
		sb.append(code != null ? "\"" + code + "\"" : null);
		sb.append(",\"msg\":");
		sb.append(msg != null ? "\"" + msg + "\"" : null);
		sb.append(",\"email\":");
		sb.append(email != null ? "\"" + email + "\"" : null);
		sb.append(",\"idNumber\":");
		sb.append(idNumber != null ? "\"" + idNumber + "\"" : null);
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// Written as code, msg, email, idNumber; the Parcel constructor must read in exactly this
		// order or values land in the wrong fields.
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, msg);
		ParcelSerializer.writeObject(dest, email);
		ParcelSerializer.writeObject(dest, idNumber);
	}
	
	public static final Creator<PersonalDataResponse> CREATOR = new Creator() 
	{
		public PersonalDataResponse createFromParcel(Parcel in) 
	    {
			return new PersonalDataResponse(in);
	    }
		
	    public PersonalDataResponse[] newArray(int size) 
	    {
	    	return new PersonalDataResponse[size];
	    }
	};
	
	public PersonalDataResponse(Parcel in)
	{
		code = (String) ParcelSerializer.readObject(in);
		msg = (String) ParcelSerializer.readObject(in);
		email = (String) ParcelSerializer.readObject(in);
		idNumber = (String) ParcelSerializer.readObject(in);
	}

    public String getStatus() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public String getIdentityCard() {
        return idNumber;
    }
}
