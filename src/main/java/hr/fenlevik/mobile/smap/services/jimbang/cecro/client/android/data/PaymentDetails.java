package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for iban, amount, rrn, termId and orderId of one payment. All five may be
 * null, and nothing here checks them.
 */
public class PaymentDetails
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<PaymentDetails> CREATOR = new android.os.Parcelable.Creator<PaymentDetails>() 
	{
		public PaymentDetails createFromParcel(android.os.Parcel parcel)
		{
			return new PaymentDetails(parcel);
		}

		public PaymentDetails[] newArray(int size)
		{
			return new PaymentDetails[size];
		}
	};


	private String iban;
	/**
	 * Boxed Integer, so an unset amount stays null. writeToParcel and the constructor both treat
	 * it as Integer, so its type can only change on both sides together.
	 */
	private Integer amount;
	private String rrn;
	private String termId;
	private String orderId;

	/**
	Creates an empty container.
	*/
	public PaymentDetails() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public PaymentDetails(android.os.Parcel parcel)
	{
		// Read order is iban, amount, rrn, termId, orderId. A new field must go in at the same
		// position in writeToParcel, or every later field gets the wrong value or fails on a cast.
		iban = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		amount = (Integer)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		rrn = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		termId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		orderId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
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
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, iban);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, amount);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, rrn);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, termId);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, orderId);
	}
	

	public Integer getAmount() { return this.amount; }
	public String getIban() { return this.iban; }
	public String getOrderId() { return this.orderId; }
	public String getRrn() { return this.rrn; }
	public String getTermId() { return this.termId; }
	public void setAmount(Integer amount) { this.amount = amount; }
	public void setIban(String iban) { this.iban = iban; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public void setRrn(String rrn) { this.rrn = rrn; }
	public void setTermId(String termId) { this.termId = termId; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		// Amount is appended without quotes, so it shows as a number or as null. The key for
		// termId is written termid, all lower case, and code matching this text must use that
		// spelling.
		return new StringBuilder()
			.append("{")
			.append("\"iban\":").append(iban!=null?"\""+iban+"\"":null)
			.append(",\"amount\":").append(getAmount())
			.append(",\"rrn\":").append(rrn!=null?"\""+rrn+"\"":null)
			.append(",\"termid\":").append(termId!=null?"\""+termId+"\"":null)
			.append(",\"orderId\":").append(orderId!=null?"\""+orderId+"\"":null)
			.append("}").toString();
	}}
