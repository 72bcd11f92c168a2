package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>AccountStatementResponse</code> holds the account statement response data.
 */
public class AccountStatementResponse implements Parcelable {

	/** The message text */
	private String msg;
	/** The status code */
	private String code;
	/** The account statement type */
	private IbanFrequency accountStatementType;



	/** Creates a new instance of <code>AccountStatementResponse</code> */
	public AccountStatementResponse() {
		super();
	}

	/** Creates a new instance of <code>AccountStatementResponse</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public AccountStatementResponse(Parcel parcel) {
		super();
		// code is read before msg, the reverse of the field declarations, and writeToParcel writes
		// in the same order. Both are Strings, so a mismatch would swap them without any cast
		// error.
		this.code = (String)ParcelSerializer.readObject(parcel);
		this.msg = (String)ParcelSerializer.readObject(parcel);
		// The nested type is read last. A null passes this cast, while any other object type
		// throws ClassCastException.
		this.accountStatementType = (IbanFrequency)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the accountStatementType
	 */
	public IbanFrequency getAccountStatementType() {
		return this.accountStatementType;
	}
	/**
	 * Gets the code
	 */
	public String getCode() {
		return this.code;
	}
	/**
	 * Gets the message
	 */
	public String getMsg() {
		return this.msg;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Sets the accountStatementType
	 *
	 * @param value The accountStatementType.
	 */
	public void setAccountStatementType(IbanFrequency value) {
		this.accountStatementType = value;
	}
	/**
	 * Sets the status code
	 *
	 * @param value The status code.
	 */
	public void setCode(String value) {
		this.code = value;
	}
	/**
	 * Sets the message text
	 *
	 * @param value The message text.
	 */
	public void setMsg(String value) {
		this.msg = value;
	}

	public String toString() {
		// The nested type prints through its own toString, or as null when unset.
		return "{\"code\":" + ((this.code != null) ? "\"" + this.code + "\"" : null)
			 + ",\"msg\":" + ((this.msg != null) ? "\"" + this.msg + "\"" : null)
			 + ",\"accountStatementType\":" + getAccountStatementType()
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.code);
		ParcelSerializer.writeObject(parcel, this.msg);
		ParcelSerializer.writeObject(parcel, this.accountStatementType);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<AccountStatementResponse> CREATOR = new Parcelable.Creator<AccountStatementResponse>() {
		public AccountStatementResponse createFromParcel(Parcel parcel) {
			return new AccountStatementResponse(parcel);
		}

		public AccountStatementResponse[] newArray(int size) {
			return new AccountStatementResponse[size];
		}
	};
}
