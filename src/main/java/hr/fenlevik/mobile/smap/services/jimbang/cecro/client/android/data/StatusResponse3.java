package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for a code, an id and a list of messages. The messages list goes through the
 * platform writeList and readList, not ParcelSerializer.
 */
public class StatusResponse3
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<StatusResponse3> CREATOR = new android.os.Parcelable.Creator<StatusResponse3>() 
	{
		public StatusResponse3 createFromParcel(android.os.Parcel parcel)
		{
			return new StatusResponse3(parcel);
		}

		public StatusResponse3[] newArray(int size)
		{
			return new StatusResponse3[size];
		}
	};


	private String code;
	private String id;
	/**
	 * There is no setter, so callers fill this list through getMessages. Elements must be values
	 * that Parcel.writeList can write.
	 */
	private java.util.ArrayList messages;

	/**
	Creates an empty container.
	*/
	public StatusResponse3() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public StatusResponse3(android.os.Parcel parcel)
	{
		code = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		// After id comes the count written by writeToParcel. It is used only as the initial
		// capacity, since readList reads its own stored count. Element classes load with this
		// class's loader.
		id = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		{int size=(Integer)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel); messages = new java.util.ArrayList(size); parcel.readList(messages, getClass().getClassLoader());};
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
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, code);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, id);
		// This size is written even though writeList stores its own count. The constructor reads
		// it back, so dropping it on one side alone would shift the stream.
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, getMessages().size());
		parcel.writeList(getMessages());
	}
	

	public String getCode() { return this.code; }
	public String getId() { return this.id; }
	public java.util.ArrayList getMessages() { if(this.messages==null) this.messages=new java.util.ArrayList(); return this.messages; }
	public void setCode(String code) { this.code = code; }
	public void setId(String id) { this.id = id; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		return new StringBuilder()
			.append("{")
			.append("\"code\":").append(code!=null?"\""+code+"\"":null)
			.append(",\"id\":").append(id!=null?"\""+id+"\"":null)
			.append(",\"messages\":").append(getMessages())
			.append("}").toString();
	}}
