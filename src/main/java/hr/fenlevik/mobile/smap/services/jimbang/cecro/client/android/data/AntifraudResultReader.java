/*
 * Holds a reply of ten text fields (message ids and definition, timestamps kept as strings,
 * status, a unique id, and error code and details) and lets Android move it between components as
 * a Parcel. Values enter only through setters or the Parcel constructor, and getStatus is the sole
 * getter, so the other fields are reachable only through toString or the parcel. writeToParcel and
 * the Parcel constructor share one fixed field order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AntifraudResultReader implements Parcelable 
{
	public AntifraudResultReader() 
	{
	}
	
	private String msgDef;
	private String creDtTm;
	private String msgId;
	private String refMsgId;
	private String status;
	private String accptDtTm;
	private String intExpDtTm;
	private String uniqueId;
	/**
	 * errorCode and errorDetails are plain strings with no link to status enforced here; any of
	 * the ten fields may be null.
	 */
	private String errorCode;
	private String errorDetails;

	public String getStatus()
	{
		return status;
	}

	public void setAccptDtTm(String value)
	{
		accptDtTm = value;
	}

	public void setCreDtTm(String value)
	{
		creDtTm = value;
	}

	public void setErrorCode(String value)
	{
		errorCode = value;
	}

	public void setErrorDetails(String value)
	{
		errorDetails = value;
	}

	public void setIntExpDtTm(String value)
	{
		intExpDtTm = value;
	}

	public void setMsgDef(String value)
	{
		msgDef = value;
	}

	public void setMsgId(String value)
	{
		msgId = value;
	}

	public void setRefMsgId(String value)
	{
		refMsgId = value;
	}

	public void setStatus(String value)
	{
		status = value;
	}

	public void setUniqueId(String value)
	{
		uniqueId = value;
	}

	public int describeContents() 
	{
		return 0;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"msgDef\":");
		// Unset fields print as an unquoted null and set ones in double quotes, with the keys in
		// field order.
		sb.append(msgDef != null ? "\"" + msgDef + "\"" : null);
		sb.append(",\"creDtTm\":");
		sb.append(creDtTm != null ? "\"" + creDtTm + "\"" : null);
		sb.append(",\"msgId\":");
		sb.append(msgId != null ? "\"" + msgId + "\"" : null);
		sb.append(",\"refMsgId\":");
		sb.append(refMsgId != null ? "\"" + refMsgId + "\"" : null);
		sb.append(",\"status\":");
		sb.append(status != null ? "\"" + status + "\"" : null);
		sb.append(",\"accptDtTm\":");
		sb.append(accptDtTm != null ? "\"" + accptDtTm + "\"" : null);
		// This key is spelled with a capital I, so text searched for the field name intExpDtTm
		// will not match it.
		sb.append(",\"IntExpDtTm\":");
		sb.append(intExpDtTm != null ? "\"" + intExpDtTm + "\"" : null);
		sb.append(",\"uniqueId\":");
		sb.append(uniqueId != null ? "\"" + uniqueId + "\"" : null);
		sb.append(",\"errorCode\":");
		sb.append(errorCode != null ? "\"" + errorCode + "\"" : null);
		sb.append(",\"errorDetails\":");
		sb.append(errorDetails != null ? "\"" + errorDetails + "\"" : null);
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// Ten writes in a fixed order that the Parcel constructor mirrors read for read; the
		// timestamps travel as the same strings that were set.
		ParcelSerializer.writeObject(dest, msgDef);
		ParcelSerializer.writeObject(dest, creDtTm);
		ParcelSerializer.writeObject(dest, msgId);
		ParcelSerializer.writeObject(dest, refMsgId);
		ParcelSerializer.writeObject(dest, status);
		ParcelSerializer.writeObject(dest, accptDtTm);
		ParcelSerializer.writeObject(dest, intExpDtTm);
		ParcelSerializer.writeObject(dest, uniqueId);
		ParcelSerializer.writeObject(dest, errorCode);
		ParcelSerializer.writeObject(dest, errorDetails);
	}
	
	public static final Creator<AntifraudResultReader> CREATOR = new Creator() 
	{
		public AntifraudResultReader createFromParcel(Parcel in) 
	    {
			return new AntifraudResultReader(in);
	    }
		
	    public AntifraudResultReader[] newArray(int size) 
	    {
	    	return new AntifraudResultReader[size];
	    }
	};
	
	public AntifraudResultReader(Parcel in)
	{
		// Each cast assumes the value at that position is a String, which holds only while the
		// read order matches writeToParcel.
		msgDef = (String) ParcelSerializer.readObject(in);
		creDtTm = (String) ParcelSerializer.readObject(in);
		msgId = (String) ParcelSerializer.readObject(in);
		refMsgId = (String) ParcelSerializer.readObject(in);
		status = (String) ParcelSerializer.readObject(in);
		accptDtTm = (String) ParcelSerializer.readObject(in);
		intExpDtTm = (String) ParcelSerializer.readObject(in);
		uniqueId = (String) ParcelSerializer.readObject(in);
		errorCode = (String) ParcelSerializer.readObject(in);
		errorDetails = (String) ParcelSerializer.readObject(in);
	}
}
