/*
 * Holds a beneficiary as a type string and an id string and carries it across Android parcels.
 * Both values are written and read in the same fixed order through ParcelSerializer, and toString
 * renders them as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Beneficiary2 implements Parcelable {

	private String beneficiaryType;
	private String beneficiaryId;

	/**
	 * Android uses this creator to rebuild instances from a parcel, and it hands the work to the
	 * parcel constructor.
	 */
	public static final Parcelable.Creator<Beneficiary2> CREATOR = new Parcelable.Creator<Beneficiary2>() {
		public Beneficiary2 createFromParcel(Parcel in) {
			return new Beneficiary2(in);
		}

		public Beneficiary2[] newArray(int size) {
			return new Beneficiary2[size];
		}
	};

	public Beneficiary2() {
		
	}
	
	public Beneficiary2(String beneficiaryType, String beneficiaryId) {
		this.beneficiaryType = beneficiaryType;
		this.beneficiaryId = beneficiaryId;
	}
	
	/**
	 * Reads the type before the id, the order writeToParcel uses. Changing the order on only one
	 * side would put each value into the other field.
	 */
	public Beneficiary2(Parcel in) {
		beneficiaryType = (String) ParcelSerializer.readObject(in);
		beneficiaryId = (String) ParcelSerializer.readObject(in);
	}

	public String getBeneficiaryId() {
		return beneficiaryId;
	}

	public String getBeneficiaryType() {
		return beneficiaryType;
	}

	public void setBeneficiaryId(String beneficiaryId) {
		this.beneficiaryId = beneficiaryId;
	}

	public void setBeneficiaryType(String beneficiaryType) {
		this.beneficiaryType = beneficiaryType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Non-null values are wrapped in quotes as they stand, and null prints bare. For example,
		// type "A" with a null id gives {"beneficiaryType":"A","beneficiaryId":null}.
		return "{" + "\"beneficiaryType\":" + (beneficiaryType != null ? "\"" + beneficiaryType + "\"" : null) + ",\"beneficiaryId\":"
				+ (beneficiaryId != null ? "\"" + beneficiaryId + "\"" : null) + "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, beneficiaryType);
		ParcelSerializer.writeObject(dest, beneficiaryId);
	}

}
