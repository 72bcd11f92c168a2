package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>AccountsResponse</code> holds the list of available accounts.
 */
public class AccountsResponse implements Parcelable {

	/** Account list */
	private ArrayList accounts;
	/** The status */
	private String status;
	/** The message */
	private String message;



	/** Creates a new instance of <code>AccountsResponse</code> */
	public AccountsResponse() {
		super();
	}

	/** Creates a new instance of <code>AccountsResponse</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public AccountsResponse(Parcel parcel) {
		super();
		// The list comes first: an Integer count, then that many ServiceData entries, then status
		// and message. writeToParcel must keep this order.
		int accountsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.accounts = new ArrayList(accountsLength);
		while (accountsLength-- > 0) this.accounts.add(ServiceData.class.cast(ParcelSerializer.readObject(parcel)));
		this.status = (String)ParcelSerializer.readObject(parcel);
		this.message = (String)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the accounts list
	 */
	public ArrayList getAccounts() {
		// Created lazily, so this getter never returns null, and a null list is written as count 0
		// and read back empty. The returned list is the stored one, so changes to it change this
		// object.
		if (this.accounts == null) this.accounts = new ArrayList();
		return this.accounts;
	}
	/**
	 * Gets the message
	 */
	public String getMessage() {
		return this.message;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Sets accounts
	 *
	 * @param value The accounts list.
	 */
	public void setAccounts(ArrayList value) {
		this.accounts = value;
	}

	/**
	 * Sets message
	 *
	 * @param value The message.
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	/**
	 * Sets the status
	 *
	 * @param value The status.
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	public String toString() {
		return "{\"accounts\":" + getAccounts()
			 + ",\"status\":" + ((this.status != null) ? "\"" + this.status + "\"" : null)
			 + ",\"message\":" + ((this.message != null) ? "\"" + this.message + "\"" : null)
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, getAccounts().size());
		Iterator iter = getAccounts().iterator();
		while (iter.hasNext()) {
			// A non-ServiceData element throws ClassCastException before status and message are
			// written, so the parcel is left incomplete.
			ParcelSerializer.writeObject(parcel, (ServiceData)iter.next());
		}
		ParcelSerializer.writeObject(parcel, this.status);
		ParcelSerializer.writeObject(parcel, this.message);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<AccountsResponse> CREATOR = new Parcelable.Creator<AccountsResponse>() {
		public AccountsResponse createFromParcel(Parcel parcel) {
			return new AccountsResponse(parcel);
		}

		public AccountsResponse[] newArray(int size) {
			return new AccountsResponse[size];
		}
	};
}
