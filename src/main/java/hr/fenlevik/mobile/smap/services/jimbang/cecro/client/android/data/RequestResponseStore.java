/*
 * Holds six string values of a request or response and passes them through an Android Parcel: an
 * order, a terminal, a back reference, a timestamp, a transaction type and pSign. Several
 * accessors map to fields with other names. getOrder and setOrder use backRef, getTerminal and
 * setTerminal use order, and getBackRef and setBackRef use backRef2. writeToParcel and the Parcel
 * constructor share one field order, so a new field must go at the same position in both.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class RequestResponseStore implements Parcelable {
	
	private String timestamp;
	private String trType;
	// holds the order
	private String backRef;
	private String pSign;
	
	// holds the terminal
	private String order;
	// holds the back reference
	private String backRef2;


	public RequestResponseStore()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Reads backRef, order, trType, timestamp, backRef2 and pSign, exactly the write order; any
	 * change to one sequence needs the same change to the other.
	 */
	public RequestResponseStore(Parcel parcel)
	{
		backRef = (String)ParcelSerializer.readObject(parcel);
		order = (String)ParcelSerializer.readObject(parcel);
		trType = (String)ParcelSerializer.readObject(parcel);
		timestamp = (String)ParcelSerializer.readObject(parcel);
		backRef2 = (String)ParcelSerializer.readObject(parcel);
		pSign = (String)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Returns backRef2, the field that setBackRef writes.
	 */
	public String getBackRef() {
		return backRef2;
	}
	public String getOrder() {
		return backRef;
	}
	
	public String getPSign() {
		return pSign;
	}
	
	public String getTerminal() {
		return order;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getTrType() {
		return trType;
	}
	public void setBackRef(String backRef) {
		this.backRef2 = backRef;
	}
	public void setOrder(String order) {
		this.backRef = order;
	}
	public void setPSign(String pSign) {
		this.pSign = pSign;
	}
	public void setTerminal(String terminal) {
		this.order = terminal;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setTrType(String trType) {
		this.trType = trType;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("{");
		// Keys follow the accessor names rather than the field names, so backRef prints under
		// order and backRef2 under backRef; null values print as null.
		builder.append("\"order\":");
		builder.append(backRef != null ? "\""+backRef+"\"" : null);
		builder.append(",\"terminal\":");
		builder.append(order != null ? "\""+order+"\"" : null);
		builder.append(",\"trType\":");
		builder.append(trType != null ? "\""+trType+"\"" : null);
		builder.append(",\"timestamp\":");
		builder.append(timestamp != null ? "\""+timestamp+"\"" : null);
		builder.append(",\"backRef\":");
		builder.append(backRef2 != null ? "\""+backRef2+"\"" : null);
		builder.append(",\"pSign\":");
		builder.append(pSign != null ? "\""+pSign+"\"" : null);
		
		builder.append("}");
		
		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelSerializer.writeObject(out, backRef);
		ParcelSerializer.writeObject(out, order);
		ParcelSerializer.writeObject(out, trType);
		ParcelSerializer.writeObject(out, timestamp);
		ParcelSerializer.writeObject(out, backRef2);
		ParcelSerializer.writeObject(out, pSign);
	}
	public static final Parcelable.Creator<RequestResponseStore> CREATOR = new Parcelable.Creator<RequestResponseStore>()
	{
		@Override
		public RequestResponseStore createFromParcel(Parcel in)
		{
			return new RequestResponseStore(in);
		}

		@Override
		public RequestResponseStore[] newArray(int size)
		{
			return new RequestResponseStore[size];
		}
	};
}
