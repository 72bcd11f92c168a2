/*
 * Couples a StatusResponse4 result with a PaymentInitiation and parcels both through
 * ParcelSerializer, result first. Either field may be null, and toString then prints null for it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class TransactionResult implements Parcelable {
	private StatusResponse4 result;
	private PaymentInitiation transactionData;
	
	public TransactionResult() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	public TransactionResult(final Parcel in) {
		// The read order matches writeToParcel. The casts throw ClassCastException if the two
		// objects arrive in the other order.
		result = (StatusResponse4)ParcelSerializer.readObject(in);
		transactionData = (PaymentInitiation)ParcelSerializer.readObject(in);
	}
	
	// Getters
	public StatusResponse4 getResult() {
		return this.result;
	}
	public PaymentInitiation getTransactionData() {
		return this.transactionData;
	}
	
	// Setters
	public void setResult(final StatusResponse4 result) {
		this.result = result;
	}
	public void setTransactionData(final PaymentInitiation transactionData) {
		this.transactionData = transactionData;
	}
	
	@Override
	public String toString() {
		// The nested objects supply their own toString output, so this result is only as JSON-like
		// as those classes make it.
		return "{" +
				"\"result\":" + getResult() +
				",\"transactionData\":" + getTransactionData() +
				"}";
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		ParcelSerializer.writeObject(out, result);
		ParcelSerializer.writeObject(out, transactionData);
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<TransactionResult> CREATOR = new Parcelable.Creator<TransactionResult>() {
		@Override
		public TransactionResult createFromParcel(final Parcel in) {
			return new TransactionResult(in);
		}

		@Override
		public TransactionResult[] newArray(final int size) {
			return new TransactionResult[size];
		}
	};
}
