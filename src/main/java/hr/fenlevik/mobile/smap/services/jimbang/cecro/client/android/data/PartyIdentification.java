package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for an identification string and its schemeName, both nullable.
 */
public class PartyIdentification
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<PartyIdentification> CREATOR = new android.os.Parcelable.Creator<PartyIdentification>() 
	{
		public PartyIdentification createFromParcel(android.os.Parcel parcel)
		{
			return new PartyIdentification(parcel);
		}

		public PartyIdentification[] newArray(int size)
		{
			return new PartyIdentification[size];
		}
	};


	private String identification;
	private String schemeName;

	/**
	Creates an empty container.
	*/
	public PartyIdentification() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public PartyIdentification(android.os.Parcel parcel)
	{
		// Both fields are strings, so reading them in the wrong order raises no error and only
		// swaps the values. Keep this order identical to writeToParcel.
		identification = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		schemeName = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
	}
	
	/**Can return 0.
	@see android.os.Parcelable 
	*/
	public int describeContents() { return 0; }

	/**
	This method writes fields of this container into a Parcel which will be send away by android operating system.
	It has to be in SAME ORDER as fields restoration in the Parcel constructor in a way to be able to restore fields properly.
	@see android.os.Parcelable 
	*/
	public void writeToParcel(android.os.Parcel parcel, int param)
	{
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, identification);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, schemeName);
	}
	

	public String getIdentification() { return this.identification; }
	public String getSchemeName() { return this.schemeName; }
	public void setIdentification(String identification) { this.identification = identification; }
	public void setSchemeName(String schemeName) { this.schemeName = schemeName; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		// A null field prints as the bare word null, and a set one prints as quoted text.
		return new StringBuilder()
			.append("{")
			.append("\"identification\":").append(identification!=null?"\""+identification+"\"":null)
			.append(",\"schemeName\":").append(schemeName!=null?"\""+schemeName+"\"":null)
			.append("}").toString();
	}}
