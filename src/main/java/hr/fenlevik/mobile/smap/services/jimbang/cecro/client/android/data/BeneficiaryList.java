/*
 * Wraps one list and carries it across a Parcel as a count followed by each element, reading every
 * element back as Beneficiary4. The getter replaces a null list with an empty one, so writing an
 * instance without a list sends a count of 0.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class BeneficiaryList implements Parcelable {

	private java.util.ArrayList beneficiaries;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, getBeneficiaries().size());
		for (Object obj : getBeneficiaries()) {
			ParcelSerializer.writeObject(o, obj);
		}
	}

	public static final Creator<BeneficiaryList> CREATOR = new Creator<BeneficiaryList>() {

		@Override
		public BeneficiaryList createFromParcel(Parcel o) {
			return new BeneficiaryList(o);
		}

		@Override
		public BeneficiaryList[] newArray(int size) {
			return new BeneficiaryList[size];
		}
	};

	public BeneficiaryList() {
	}

	public BeneficiaryList(Parcel o) {
		int len = (Integer) ParcelSerializer.readObject(o);
		this.beneficiaries = new java.util.ArrayList(len);
		// Counts down the size read above; each element must be a Beneficiary4 or the cast throws
		// ClassCastException.
		while (len-- > 0) {
			this.beneficiaries.add(Beneficiary4.class.cast(ParcelSerializer
					.readObject(o)));
		}
	}

	public java.util.ArrayList<Beneficiary4> getBeneficiaries() {
		if (this.beneficiaries == null) {
			this.beneficiaries = new java.util.ArrayList();
		}
		return this.beneficiaries;
	}

	/**
	 * Stores the given list by reference and accepts null; the next getBeneficiaries call turns
	 * null into a fresh empty list.
	 */
	public void setBeneficiaries(java.util.ArrayList beneficiaries) {
		this.beneficiaries = beneficiaries;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"beneficiaries\":");
		b.append(getBeneficiaries());

		b.append("}");

		return b.toString();
	}

}
