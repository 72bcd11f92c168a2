package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>AccountIdentifier</code> holds the direct account identification.
 */
public class AccountIdentifier implements Parcelable {

	/** The account IBAN number (unique account identification). */
	private String iban;
	/** The account currency */
	private String currency;



	/** Creates a new instance of <code>AccountIdentifier</code> */
	public AccountIdentifier() {
		super();
	}

	/** Creates a new instance of <code>AccountIdentifier</code>
	 *
	 * @param iban The IBAN number.
	 * @param currency The currency name
	 */
	public AccountIdentifier(String iban, String currency) {
		super();
		// There is no validation here: iban and currency are stored as given and may be null.
		this.iban = iban;
		this.currency = currency;
	}

	/** Creates a new instance of <code>AccountIdentifier</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public AccountIdentifier(Parcel parcel) {
		super();
		// iban is read before currency, matching writeToParcel. Both are Strings, so swapping only
		// one side would not fail a cast but would exchange the two values.
		this.iban = (String)ParcelSerializer.readObject(parcel);
		this.currency = (String)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the account currency
	 */
	public String getCurrency() {
		return this.currency;
	}
	/**
	 * Gets the account IBAN number (unique account identification).
	 */
	public String getIban() {
		return this.iban;
	}

	public int describeContents() {
		return 0;
	}

	/** Sets the account currency
	 *
	 * @param value The currency name.
	 */
	public void setCurrency(String value) {
		this.currency = value;
	}

	/** Sets the account IBAN number (unique account identification).
	 *
	 * @param value The IBAN number.
	 */
	public void setIban(String value) {
		this.iban = value;
	}

	public String toString() {
		// Example: iban "X" with no currency gives {"iban":"X","currency":null}.
		return "{\"iban\":" + ((this.iban != null) ? "\"" + this.iban + "\"" : null)
			 + ",\"currency\":" + ((this.currency != null) ? "\"" + this.currency + "\"" : null)
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.iban);
		ParcelSerializer.writeObject(parcel, this.currency);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<AccountIdentifier> CREATOR = new Parcelable.Creator<AccountIdentifier>() {
		public AccountIdentifier createFromParcel(Parcel parcel) {
			return new AccountIdentifier(parcel);
		}

		public AccountIdentifier[] newArray(int size) {
			return new AccountIdentifier[size];
		}
	};
}
