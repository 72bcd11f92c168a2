package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder pairing an accountId and an id with one Transaction2 in data. It is the
 * element type of the list in TransactionBatch.
 */
public class AccountEntry
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<AccountEntry> CREATOR = new android.os.Parcelable.Creator<AccountEntry>() 
	{
		public AccountEntry createFromParcel(android.os.Parcel parcel)
		{
			return new AccountEntry(parcel);
		}

		public AccountEntry[] newArray(int size)
		{
			return new AccountEntry[size];
		}
	};


	private String accountId;
	/**
	 * Sent as a whole nested object between the two strings; the reader casts it back to
	 * Transaction2.
	 */
	private Transaction2 data;
	private String id;

	/**
	Creates an empty container.
	*/
	public AccountEntry() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public AccountEntry(android.os.Parcel parcel)
	{
		accountId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		data = (Transaction2)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		id = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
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
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, accountId);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, data);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, id);
	}
	

	public Transaction2 getData() { return this.data; }
	public String getId() { return this.id; }
	/**
	 * accountId has a setter but no getter; it leaves this class only through the parcel and
	 * toString.
	 */
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public void setData(Transaction2 data) { this.data = data; }
	public void setId(String id) { this.id = id; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		// data is appended through its own toString without quotes, so a null data prints null.
		return new StringBuilder()
			.append("{")
			.append("\"accountId\":").append(accountId!=null?"\""+accountId+"\"":null)
			.append(",\"data\":").append(getData())
			.append(",\"id\":").append(id!=null?"\""+id+"\"":null)
			.append("}").toString();
	}}
