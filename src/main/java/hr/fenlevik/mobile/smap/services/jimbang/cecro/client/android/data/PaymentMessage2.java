/*
 * Holds one payment message as fifteen fields: string identifiers, timestamps, type, status,
 * scheme and error details, plus a nested Money payment and a BankAccountInfo beneficiary. The
 * Parcel constructor and writeToParcel pass every field through ParcelSerializer, one object each,
 * and must keep the same field order. If a field is added, removed or moved in only one of them,
 * every later value lands in the wrong field or fails its cast. Fields start null and change only
 * through setters or parcel restoration. toString renders the fields as a JSON-like string for
 * logging or display.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

public class PaymentMessage2
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<PaymentMessage2> CREATOR = new android.os.Parcelable.Creator<PaymentMessage2>() 
	{
		// Delegates to the Parcel constructor, which reads the fields back in the same order
		// writeToParcel wrote them.
		public PaymentMessage2 createFromParcel(android.os.Parcel parcel)
		{
			return new PaymentMessage2(parcel);
		}

		// Returns an array of the requested size with every slot null, as the Creator contract
		// expects for typed arrays.
		public PaymentMessage2[] newArray(int size)
		{
			return new PaymentMessage2[size];
		}
	};


	/**
	 * Declaration order matches the parcel order, with msgDef written and read first and
	 * errorDetails last.
	 */
	private String msgDef;
	private String creDtTm;
	private String msgId;
	private String refMsgId;
	private String tp;
	private String status;
	private String accptDtTm;
	private String orderId;
	private String uniqueId;
	private String schemeName;
	private String pmtExpDtTm;
	/**
	 * Unlike the other fields, pmt and bfy hold nested objects, but each still occupies a single
	 * readObject/writeObject slot.
	 */
	private Money pmt;
	private BankAccountInfo bfy;
	private String errorCode;
	private String errorDetails;

	/**
	Creates an empty container.
	*/
	public PaymentMessage2() { }

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public PaymentMessage2(android.os.Parcel parcel)
	{
		// Each read takes the next value and casts it to the field's type. If writeToParcel ever
		// put pmt before pmtExpDtTm, the String cast here would receive a Money and throw
		// ClassCastException.
		msgDef = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		creDtTm = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		msgId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		refMsgId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		tp = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		status = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		accptDtTm = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		orderId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		uniqueId = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		schemeName = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		pmtExpDtTm = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		pmt = (Money)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		bfy = (BankAccountInfo)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		errorCode = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		errorDetails = (String)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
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
		// The param flags argument is ignored, so every field is written the same way in every
		// call.
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, msgDef);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, creDtTm);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, msgId);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, refMsgId);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, tp);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, status);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, accptDtTm);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, orderId);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, uniqueId);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, schemeName);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, pmtExpDtTm);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, pmt);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, bfy);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, errorCode);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, errorDetails);
	}
	

	/**
	 * Only some fields have getters: msgDef, creDtTm, refMsgId and accptDtTm can be set but are
	 * exposed only through parcels and toString.
	 */
	public BankAccountInfo getBfy() { return this.bfy; }
	public String getErrorCode() { return this.errorCode; }
	public String getErrorDetails() { return this.errorDetails; }
	public String getMsgId() { return this.msgId; }
	public String getOrderId() { return this.orderId; }
	public Money getPmt() { return this.pmt; }
	public String getPmtExpDtTm() { return this.pmtExpDtTm; }
	public String getSchemeName() { return this.schemeName; }
	public String getStatus() { return this.status; }
	public String getTp() { return this.tp; }
	public String getUniqueId() { return this.uniqueId; }
	/**
	 * The setters only assign the value, so a null passed in is stored as null and later shows as
	 * null in toString.
	 */
	public void setAccptDtTm(String accptDtTm) { this.accptDtTm = accptDtTm; }
	public void setBfy(BankAccountInfo bfy) { this.bfy = bfy; }
	public void setCreDtTm(String creDtTm) { this.creDtTm = creDtTm; }
	public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
	public void setErrorDetails(String errorDetails) { this.errorDetails = errorDetails; }
	public void setMsgDef(String msgDef) { this.msgDef = msgDef; }
	public void setMsgId(String msgId) { this.msgId = msgId; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public void setPmt(Money pmt) { this.pmt = pmt; }
	public void setPmtExpDtTm(String pmtExpDtTm) { this.pmtExpDtTm = pmtExpDtTm; }
	public void setRefMsgId(String refMsgId) { this.refMsgId = refMsgId; }
	public void setSchemeName(String schemeName) { this.schemeName = schemeName; }
	public void setStatus(String status) { this.status = status; }
	public void setTp(String tp) { this.tp = tp; }
	public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		// Non-null strings are wrapped in quotes and null strings become the bare word null, while
		// pmt and bfy use their own toString. For example, msgId "A1" with pmt null gives
		// "msgId":"A1" and "pmt":null. The schemeName field appears under the key schNm, not
		// schemeName.
		return new StringBuilder()
			.append("{")
			.append("\"msgDef\":").append(msgDef!=null?"\""+msgDef+"\"":null)
			.append(",\"creDtTm\":").append(creDtTm!=null?"\""+creDtTm+"\"":null)
			.append(",\"msgId\":").append(msgId!=null?"\""+msgId+"\"":null)
			.append(",\"refMsgId\":").append(refMsgId!=null?"\""+refMsgId+"\"":null)
			.append(",\"tp\":").append(tp!=null?"\""+tp+"\"":null)
			.append(",\"status\":").append(status!=null?"\""+status+"\"":null)
			.append(",\"accptDtTm\":").append(accptDtTm!=null?"\""+accptDtTm+"\"":null)
			.append(",\"orderId\":").append(orderId!=null?"\""+orderId+"\"":null)
			.append(",\"uniqueId\":").append(uniqueId!=null?"\""+uniqueId+"\"":null)
			.append(",\"schNm\":").append(schemeName!=null?"\""+schemeName+"\"":null)
			.append(",\"pmtExpDtTm\":").append(pmtExpDtTm!=null?"\""+pmtExpDtTm+"\"":null)
			.append(",\"pmt\":").append(getPmt())
			.append(",\"bfy\":").append(getBfy())
			.append(",\"errorCode\":").append(errorCode!=null?"\""+errorCode+"\"":null)
			.append(",\"errorDetails\":").append(errorDetails!=null?"\""+errorDetails+"\"":null)
			.append("}").toString();
	}

    /**
     * Returns the same bfy reference as getBfy.
     */
    public BankAccountInfo getBeneficiary() {
        return bfy;
    }
}
