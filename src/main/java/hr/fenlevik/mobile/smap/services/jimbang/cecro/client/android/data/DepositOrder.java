/*
 * Describes a deposit request made of a source account, a deposit type id, an Amount and an alias;
 * it is built empty and filled through the setters. writeToParcel and the Parcel constructor move
 * the four fields through ParcelSerializer in one fixed order, and toString prints them as
 * JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class DepositOrder implements Parcelable {

	private String sourceAccount;
	private String depositTypeId;
	private Amount amount;
	private String alias;
	
	/**
	 * Android uses this CREATOR to turn Parcels back into DepositOrder objects and to size arrays
	 * of them.
	 */
	public static final Creator<DepositOrder> CREATOR = new Creator<DepositOrder>() {
		@Override
		public DepositOrder createFromParcel(final Parcel parcel) {
			return new DepositOrder(parcel);
		}

		@Override
		public DepositOrder[] newArray(final int size) {
			return new DepositOrder[size];
		}
	};

	public DepositOrder() {
	}
	
	/**
	 * Reads in the order sourceAccount, depositTypeId, amount, alias, the same as writeToParcel;
	 * amount must come back as an Amount or the cast throws.
	 */
	public DepositOrder(final Parcel parcel) {
		this.sourceAccount = (String)ParcelSerializer.readObject(parcel);
		this.depositTypeId = (String)ParcelSerializer.readObject(parcel);
		this.amount = (Amount)ParcelSerializer.readObject(parcel);
		this.alias = (String)ParcelSerializer.readObject(parcel);
	}

	public String getAlias() {
		return alias;
	}

	public Amount getAmount() {
		return amount;
	}

	public String getDepositTypeId() {
		return depositTypeId;
	}

	public String getSourceAccount() {
		return sourceAccount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	public void setDepositTypeId(String depositTypeId) {
		this.depositTypeId = depositTypeId;
	}

	public void setSourceAccount(String sourceAccount) {
		this.sourceAccount = sourceAccount;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			stringBuilder.append("\"sourceAccount\":").append(sourceAccount != null ? "\"" + sourceAccount + "\"" : null);
			stringBuilder.append(",\"depositTypeId\":").append(depositTypeId != null ? "\"" + depositTypeId + "\"" : null);
			// The Amount is inserted through its own toString, or as null when absent. It is left
			// unquoted, so it nests as an object in the output.
			stringBuilder.append(",\"amount\":").append(getAmount());
			stringBuilder.append(",\"alias\":").append(alias != null ? "\"" + alias + "\"" : null);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, sourceAccount);
		ParcelSerializer.writeObject(parcel, depositTypeId);
		ParcelSerializer.writeObject(parcel, amount);
		ParcelSerializer.writeObject(parcel, alias);
	}
}
