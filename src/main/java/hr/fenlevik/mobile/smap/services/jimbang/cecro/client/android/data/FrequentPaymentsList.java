package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable wrapper around a single list of PaymentOrder items. A null list is sent as size 0 and
 * restored as an empty list.
 */
public class FrequentPaymentsList
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<FrequentPaymentsList> CREATOR = new android.os.Parcelable.Creator<FrequentPaymentsList>() 
	{
		public FrequentPaymentsList createFromParcel(android.os.Parcel parcel)
		{
			return new FrequentPaymentsList(parcel);
		}

		public FrequentPaymentsList[] newArray(int size)
		{
			return new FrequentPaymentsList[size];
		}
	};


	/**
	 * Raw list. Each element must be a PaymentOrder, since writeToParcel casts every element to
	 * that type and the reader casts each one back.
	 */
	private java.util.ArrayList frequentPaymentsList;

	/**
	Creates an empty container.
	*/
	public FrequentPaymentsList() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public FrequentPaymentsList(android.os.Parcel parcel)
	{
		{int size=(Integer)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel); frequentPaymentsList = new java.util.ArrayList(size); while(size-->0){frequentPaymentsList.add((PaymentOrder)PaymentOrder.class.cast(hr.telleza.android.serialization.ParcelSerializer.readObject(parcel)));}};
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
		// Writes the count first, then each order. For example, three orders give 3 followed by
		// three PaymentOrder objects, and the constructor reads exactly that many.
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, getFrequentPaymentsList().size());
		for(PaymentOrder i__:(java.util.ArrayList<PaymentOrder>)getFrequentPaymentsList()) {hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, i__);}
	}
	

	/**
	 * Creates an empty list on first access, so writeToParcel never calls size on null.
	 */
	public java.util.ArrayList getFrequentPaymentsList() { if(this.frequentPaymentsList==null) this.frequentPaymentsList=new java.util.ArrayList(); return this.frequentPaymentsList; }
	public void setFrequentPaymentsList(java.util.ArrayList frequentPaymentsList) { this.frequentPaymentsList=frequentPaymentsList; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		return new StringBuilder()
			.append("{")
			.append("\"frequentPaymentsList\":").append(getFrequentPaymentsList())
			.append("}").toString();
	}}
