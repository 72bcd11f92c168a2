package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for a list of AccountEntry items plus status and message strings. A null list
 * goes out as size 0 and comes back as an empty list, never null.
 */
public class TransactionBatch
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<TransactionBatch> CREATOR = new android.os.Parcelable.Creator<TransactionBatch>() 
	{
		public TransactionBatch createFromParcel(android.os.Parcel parcel)
		{
			return new TransactionBatch(parcel);
		}

		public TransactionBatch[] newArray(int size)
		{
			return new TransactionBatch[size];
		}
	};


	/**
	 * Raw list. Every element has to be an AccountEntry, because writeToParcel casts each one to
	 * that type and the Parcel constructor casts each element it reads back.
	 */
	private java.util.ArrayList transactions;
	private String status;
	private String message;

	/**
	Creates an empty container.
	*/
	public TransactionBatch() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public TransactionBatch(android.os.Parcel parcel)
	{
		{int size=(Integer)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel); transactions = new java.util.ArrayList(size); while(size-->0){transactions.add((AccountEntry)AccountEntry.class.cast(hr.telleza.android.serialization.ParcelSerializer.readObject(parcel)));}};
		// Runs after the count-prefixed transactions list, so status and message line up only if
		// the writer emitted exactly count entries.
		status = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		message = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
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
		// The count goes first, boxed to Integer, which is why the constructor casts it to
		// Integer. For example, two entries write 2, then two AccountEntry objects.
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, getTransactions().size());
		for(AccountEntry i__:(java.util.ArrayList<AccountEntry>)getTransactions()) {hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, i__);}
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, status);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, message);
	}
	

	/**
	 * Creates the list on first access, so writeToParcel and toString never see null.
	 */
	public java.util.ArrayList getTransactions() { if(this.transactions==null) this.transactions=new java.util.ArrayList(); return this.transactions; }
	public void setMessage(String message) { this.message = message; }
	public void setStatus(String status) { this.status = status; }
	public void setTransactions(java.util.ArrayList transactions) { this.transactions=transactions; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		return new StringBuilder()
			.append("{")
			.append("\"transactions\":").append(getTransactions())
			.append(",\"status\":").append(status!=null?"\""+status+"\"":null)
			.append(",\"message\":").append(message!=null?"\""+message+"\"":null)
			.append("}").toString();
	}}
