/*
 * Holds four account strings and moves them between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order through ParcelSerializer, and CREATOR passes
 * the parcel to the Parcel constructor, which reads them back in that same order. toString renders
 * the fields as a JSON-like object for logging. The read order and the write order must stay
 * identical, because nothing in the stream names the fields.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class AccountDetails implements Parcelable {
	private String currentAccount;
	private String subscriptionFlag;
	private String description;
	/** The product code of the accounts these details describe */
	private String productCode;
	
	public AccountDetails() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	public AccountDetails(final Parcel in) {
		// Each cast to String throws ClassCastException if the parcel holds another type at this
		// position, which can happen when the read order drifts from writeToParcel.
		currentAccount = (String)ParcelSerializer.readObject(in);
		subscriptionFlag = (String)ParcelSerializer.readObject(in);
		description = (String)ParcelSerializer.readObject(in);
		productCode = (String)ParcelSerializer.readObject(in);
	}
	
	// Getters
	public String getCurrentAccount() {
		return this.currentAccount;
	}
	public String getDescription() {
		return this.description;
	}
	public String getSubscriptionFlag() {
		return this.subscriptionFlag;
	}
	public String getProductCode() {
		return this.productCode;
	}
	
	// Setters
	public void setCurrentAccount(final String currentAccount) {
		this.currentAccount = currentAccount;
	}
	public void setDescription(final String description) {
		this.description = description;
	}
	public void setSubscriptionFlag(final String subscriptionFlag) {
		this.subscriptionFlag = subscriptionFlag;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		// The ternary yields a String or null, and append(null) writes the text null. A set value
		// prints as "currentAccount":"123" and an unset one as "currentAccount":null, without
		// quotes.
		sb.append("\"currentAccount\":").append(currentAccount != null ? '\"' + currentAccount + '\"' : null);
		sb.append(",\"subscriptionFlag\":").append(subscriptionFlag != null ? '\"' + subscriptionFlag + '\"' : null);
		sb.append(",\"description\":").append(description != null ? '\"' + description + '\"' : null);
		sb.append(",\"productCode\":").append(productCode != null ? '\"' + productCode + '\"' : null);
		sb.append("}");
		
		return sb.toString();
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		// Zero says that no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// This order is the parcel layout: currentAccount, subscriptionFlag, description,
		// productCode, the same order the Parcel constructor reads.
		ParcelSerializer.writeObject(out, currentAccount);
		ParcelSerializer.writeObject(out, subscriptionFlag);
		ParcelSerializer.writeObject(out, description);
		ParcelSerializer.writeObject(out, productCode);
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<AccountDetails> CREATOR = new Parcelable.Creator<AccountDetails>() {
		@Override
		public AccountDetails createFromParcel(final Parcel in) {
			// Android finds this field by the name CREATOR when it rebuilds an instance from a
			// parcel.
			return new AccountDetails(in);
		}

		@Override
		public AccountDetails[] newArray(final int size) {
			return new AccountDetails[size];
		}
	};
}
