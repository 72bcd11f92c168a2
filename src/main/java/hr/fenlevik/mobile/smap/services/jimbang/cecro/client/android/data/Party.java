package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for an id, a name and a list of KeyValuePair2 items.
 */
public class Party
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<Party> CREATOR = new android.os.Parcelable.Creator<Party>() 
	{
		public Party createFromParcel(android.os.Parcel parcel)
		{
			return new Party(parcel);
		}

		public Party[] newArray(int size)
		{
			return new Party[size];
		}
	};


	/**
	 * Long rather than long, so an unset id stays null; toString prints it unquoted.
	 */
	private Long id;
	private String name;
	private java.util.ArrayList additionalProperties;

	/**
	Creates an empty container.
	*/
	public Party() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public Party(android.os.Parcel parcel)
	{
		id = (Long)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		name = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		{int size=(Integer)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel); additionalProperties = new java.util.ArrayList(size); while(size-->0){additionalProperties.add((KeyValuePair2)KeyValuePair2.class.cast(hr.telleza.android.serialization.ParcelSerializer.readObject(parcel)));}};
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
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, id);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, name);
		// After id and name comes the property count, then each property. The constructor reads
		// the count as Integer and then exactly that many KeyValuePair2 objects. For example,
		// 2 properties write 2, then two objects.
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, getAdditionalProperties().size());
		// Every element must be an KeyValuePair2. Any other type fails the cast here, after
		// the count has already been written.
		for(KeyValuePair2 i__:(java.util.ArrayList<KeyValuePair2>)getAdditionalProperties()) {hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, i__);}
	}
	

	/**
	 * Creates the list on first access, so a Party that never had properties writes count 0 and
	 * comes back with an empty list, not null.
	 */
	public java.util.ArrayList getAdditionalProperties() { if(this.additionalProperties==null) this.additionalProperties=new java.util.ArrayList(); return this.additionalProperties; }
	public Long getId() { return this.id; }
	public String getName() { return this.name; }
	public void setAdditionalProperties(java.util.ArrayList additionalProperties) { this.additionalProperties=additionalProperties; }
	public void setId(Long id) { this.id = id; }
	public void setName(String name) { this.name = name; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		return new StringBuilder()
			.append("{")
			.append("\"id\":").append(getId())
			.append(",\"name\":").append(name!=null?"\""+name+"\"":null)
			.append(",\"additionalProperties\":").append(getAdditionalProperties())
			.append("}").toString();
	}}
