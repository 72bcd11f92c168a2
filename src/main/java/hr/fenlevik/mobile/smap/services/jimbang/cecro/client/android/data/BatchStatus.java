package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for a status code, a status message and a batch id; all three may be null.
 */
public class BatchStatus
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<BatchStatus> CREATOR = new android.os.Parcelable.Creator<BatchStatus>() 
	{
		public BatchStatus createFromParcel(android.os.Parcel parcel)
		{
			return new BatchStatus(parcel);
		}

		public BatchStatus[] newArray(int size)
		{
			return new BatchStatus[size];
		}
	};


	private String statusCode;
	private String statusMessage;
	/**
	 * Long, not long, so an absent id stays null. The reader casts to Long, so the writer must
	 * keep writing a Long at this position.
	 */
	private Long batchId;

	/**
	Creates an empty container.
	*/
	public BatchStatus() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public BatchStatus(android.os.Parcel parcel)
	{
		// The order statusCode, statusMessage, batchId must match writeToParcel. Swapping the two
		// strings would not fail; it would just exchange their values.
		statusCode = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		statusMessage = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		batchId = (Long)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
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
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, statusCode);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, statusMessage);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, batchId);
	}
	

	public Long getBatchId() { return this.batchId; }
	public String getStatusCode() { return this.statusCode; }
	public String getStatusMessage() { return this.statusMessage; }
	public void setBatchId(Long batchId) { this.batchId = batchId; }
	public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
	public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		// batchId is appended unquoted through getBatchId, so it shows as a number or null.
		return new StringBuilder()
			.append("{")
			.append("\"statusCode\":").append(statusCode!=null?"\""+statusCode+"\"":null)
			.append(",\"statusMessage\":").append(statusMessage!=null?"\""+statusMessage+"\"":null)
			.append(",\"batchId\":").append(getBatchId())
			.append("}").toString();
	}}
