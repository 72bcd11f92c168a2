/*
 * Holds ten receipt strings and carries them through Android parcels, writing and reading them in
 * declaration order from msgDef to errorDetails. Every field has a setter, but only errorDetails,
 * intExpDtTm, link, status and uniqueId have getters. msgDef, creDtTm, msgId, accptDtTm and
 * errorCode leave the object only through writeToParcel and toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class MessageReceipt implements Parcelable {

	/**
	 * All ten fields start as null and are filled only by the setters or the parcel constructor.
	 */
	private String msgDef;
	private String creDtTm;
	private String msgId;
	private String status;
	private String accptDtTm;
	private String intExpDtTm;
	private String uniqueId;
	private String link;
	private String errorCode;
	private String errorDetails;
	
	public static final Parcelable.Creator<MessageReceipt> CREATOR = new Parcelable.Creator<MessageReceipt>() {
		public MessageReceipt createFromParcel(Parcel in) {
			return new MessageReceipt(in);
		}

		public MessageReceipt[] newArray(int size) {
			return new MessageReceipt[size];
		}
	};
	
	public MessageReceipt() {
		
	}
	
	/**
	 * Ten reads in the same order as writeToParcel. Every field is a String, so a swapped pair
	 * would still cast without error and would silently exchange the two values; keep both methods
	 * aligned.
	 */
	public MessageReceipt(Parcel in) {
		msgDef = (String) ParcelSerializer.readObject(in);
		creDtTm = (String) ParcelSerializer.readObject(in);
		msgId = (String) ParcelSerializer.readObject(in);
		status = (String) ParcelSerializer.readObject(in);
		accptDtTm = (String) ParcelSerializer.readObject(in);
		intExpDtTm = (String) ParcelSerializer.readObject(in);
		uniqueId = (String) ParcelSerializer.readObject(in);
		link = (String) ParcelSerializer.readObject(in);
		errorCode = (String) ParcelSerializer.readObject(in);
		errorDetails = (String) ParcelSerializer.readObject(in);
	}
	
	/**
	 * Returns the same field as getMessage.
	 */
	public String getErrorDetails() {
		return errorDetails;
	}

	/** The server's message for a rejected request: its error details. */
	public String getMessage() {
		return errorDetails;
	}

	public String getIntExpDtTm() {
		return intExpDtTm;
	}

	public String getLink() {
		return link;
	}

	public String getStatus() {
		return status;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The method name is spelled differently from the field, but it writes accptDtTm, and that
	 * field prints and parcels under the name accptDtTm.
	 */
	public void setAcceptDtTm(String accptDtTm) {
		this.accptDtTm = accptDtTm;
	}

	public void setCreDtTm(String creDtTm) {
		this.creDtTm = creDtTm;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public void setIntExpDtTm(String intExpDtTm) {
		this.intExpDtTm = intExpDtTm;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMsgDef(String msgDef) {
		this.msgDef = msgDef;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public String toString() {
		// Quotes non-null values and prints null bare. For example, with only status "OK" set the
		// output reads {"msgDef":null,"creDtTm":null,"msgId":null,"status":"OK", and continues
		// with null for each later field through errorDetails.
		return "{"
				+ "\"msgDef\":" + (msgDef != null ? "\"" + msgDef + "\"" : null)
				+ ",\"creDtTm\":" + (creDtTm != null ? "\"" + creDtTm + "\"" : null)
				+ ",\"msgId\":" + (msgId != null ? "\"" + msgId + "\"" : null)
				+ ",\"status\":" + (status != null ? "\"" + status + "\"" : null)
				+ ",\"accptDtTm\":" + (accptDtTm != null ? "\"" + accptDtTm + "\"" : null)
				+ ",\"intExpDtTm\":" + (intExpDtTm != null ? "\"" + intExpDtTm + "\"" : null)
				+ ",\"uniqueId\":" + (uniqueId != null ? "\"" + uniqueId + "\"" : null)
				+ ",\"link\":" + (link != null ? "\"" + link + "\"" : null)
				+ ",\"errorCode\":" + (errorCode != null ? "\"" + errorCode + "\"" : null)
				+ ",\"errorDetails\":" + (errorDetails != null ? "\"" + errorDetails + "\"" : null)
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These ten writes must stay in the order the parcel constructor reads them. A new field
		// must be added at the same position in both methods.
		ParcelSerializer.writeObject(dest, msgDef);
		ParcelSerializer.writeObject(dest, creDtTm);
		ParcelSerializer.writeObject(dest, msgId);
		ParcelSerializer.writeObject(dest, status);
		ParcelSerializer.writeObject(dest, accptDtTm);
		ParcelSerializer.writeObject(dest, intExpDtTm);
		ParcelSerializer.writeObject(dest, uniqueId);
		ParcelSerializer.writeObject(dest, link);
		ParcelSerializer.writeObject(dest, errorCode);
		ParcelSerializer.writeObject(dest, errorDetails);
	}

}
