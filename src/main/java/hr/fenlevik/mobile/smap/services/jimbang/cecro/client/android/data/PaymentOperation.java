/*
 * Pairs a Beneficiary2 with an operation type string and carries the pair across Android Parcels.
 * There are no setters, so the values come only from a constructor, either the two-argument one or
 * the Parcel one. writeToParcel writes them in the order the Parcel constructor reads them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentOperation implements Parcelable {
	
	private Beneficiary2 aliasBeneficiary;
	private String operationType;
	
	public static final Creator<PaymentOperation> CREATOR = new Creator<PaymentOperation>() {
		@Override
		public PaymentOperation createFromParcel(final Parcel parcel) {
			return new PaymentOperation(parcel);
		}

		@Override
		public PaymentOperation[] newArray(final int size) {
			return new PaymentOperation[size];
		}
	};
	
	/**
	 * There is no no-argument constructor, so each instance starts either from these two values or
	 * from a Parcel.
	 */
	public PaymentOperation(Beneficiary2 aliasBeneficiary, String operationType) {
		super();
		this.aliasBeneficiary = aliasBeneficiary;
		this.operationType = operationType;
	}

	public PaymentOperation(final Parcel parcel) {
		this.aliasBeneficiary = (Beneficiary2)ParcelSerializer.readObject(parcel);
		this.operationType = (String)ParcelSerializer.readObject(parcel);
	}

	public Beneficiary2 getAliasBeneficiary() {
		return aliasBeneficiary;
	}

	public String getOperationType() {
		return operationType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			// The beneficiary is nested through its own toString; the operation type is quoted
			// when present.
			stringBuilder.append("\"aliasBeneficiary\":").append(getAliasBeneficiary());
			stringBuilder.append(",\"operationType\":").append(operationType != null ? "\"" + operationType + "\"" : null);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, aliasBeneficiary);
		ParcelSerializer.writeObject(parcel, operationType);
	}
}
