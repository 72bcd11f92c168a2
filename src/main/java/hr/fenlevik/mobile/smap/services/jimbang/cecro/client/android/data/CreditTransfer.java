package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

/**
 * Parcelable holder for a credit transfer: amount, creditor, creditorAccount,
 * paymentIdentification and remittanceInformation. Each is a nested object that may be null.
 */
public class CreditTransfer
	implements android.os.Parcelable
{
	/**
	This creator code is needed to successfully create this container from parcel by android system and restoring it to fields.
	*/
	public static final android.os.Parcelable.Creator<CreditTransfer> CREATOR = new android.os.Parcelable.Creator<CreditTransfer>() 
	{
		public CreditTransfer createFromParcel(android.os.Parcel parcel)
		{
			return new CreditTransfer(parcel);
		}

		public CreditTransfer[] newArray(int size)
		{
			return new CreditTransfer[size];
		}
	};


	private Amount3 amount;
	private PostalAddress creditor;
	private AccountIdentifier creditorAccount;
	private PaymentReference paymentIdentification;
	private UnstructuredText remittanceInformation;

	/**
	Creates an empty container.
	*/
	public CreditTransfer() { }

	/**
	This constructor is needed to provide creating of this data container for user usage.
	*/
	public CreditTransfer(Amount3 amount, PostalAddress creditor, AccountIdentifier creditorAccount, PaymentReference paymentIdentification, UnstructuredText remittanceInformation)
	{
		// Stores the given references directly without copying, so later changes to those objects
		// show through this container.
		this.amount = amount;
		this.creditor = creditor;
		this.creditorAccount = creditorAccount;
		this.paymentIdentification = paymentIdentification;
		this.remittanceInformation = remittanceInformation;
	}

	/**
	This constructor is needed to successfully create this container from parcel and to restore it to fields.
	It has to be in same order as write(...) method in a way to be able to restore fields properly.
	*/
	public CreditTransfer(android.os.Parcel parcel)
	{
		// Five nested reads in the same order as writeToParcel. Each cast names the exact type
		// expected at its position, so a reordered read of a non-null value fails on the cast
		// instead of silently mixing values.
		amount = (Amount3)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		creditor = (PostalAddress)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		creditorAccount = (AccountIdentifier)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		paymentIdentification = (PaymentReference)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
		remittanceInformation = (UnstructuredText)hr.telleza.android.serialization.ParcelSerializer.readObject(parcel);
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
		// A new field must be added here and in the Parcel constructor at the same index. The
		// all-arguments constructor plays no part in the parcel layout.
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, amount);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, creditor);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, creditorAccount);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, paymentIdentification);
		hr.telleza.android.serialization.ParcelSerializer.writeObject(parcel, remittanceInformation);
	}
	

	public Amount3 getAmount() { return this.amount; }
	public PostalAddress getCreditor() { return this.creditor; }
	public AccountIdentifier getCreditorAccount() { return this.creditorAccount; }
	public PaymentReference getPaymentIdentification() { return this.paymentIdentification; }
	public UnstructuredText getRemittanceInformation() { return this.remittanceInformation; }
	public void setAmount(Amount3 amount) { this.amount = amount; }
	public void setCreditor(PostalAddress creditor) { this.creditor = creditor; }
	public void setCreditorAccount(AccountIdentifier creditorAccount) { this.creditorAccount = creditorAccount; }
	public void setPaymentIdentification(PaymentReference paymentIdentification) { this.paymentIdentification = paymentIdentification; }
	public void setRemittanceInformation(UnstructuredText remittanceInformation) { this.remittanceInformation = remittanceInformation; }

	
	/**
	* @return JSON string format of fields within the container. */
	public String toString()
	{
		// All five values are nested objects appended unquoted through their own toString; a
		// missing one prints null.
		return new StringBuilder()
			.append("{")
			.append("\"amount\":").append(getAmount())
			.append(",\"creditor\":").append(getCreditor())
			.append(",\"creditorAccount\":").append(getCreditorAccount())
			.append(",\"paymentIdentification\":").append(getPaymentIdentification())
			.append(",\"remittanceInformation\":").append(getRemittanceInformation())
			.append("}").toString();
	}}
