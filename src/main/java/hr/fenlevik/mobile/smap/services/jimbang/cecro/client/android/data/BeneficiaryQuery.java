/*
 * Bundles a query date, an optional alias beneficiary and a page number into one parcelable
 * request value. The values are set once through the constructor and then read through getters.
 * The three values are parcelled in a fixed order, and the nested Beneficiary2 goes through
 * ParcelSerializer like the plain values.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class BeneficiaryQuery implements Parcelable {

	private String queryDate;
	private Beneficiary2 aliasBeneficiary;
	private Integer pageNumber;
	
	public static final Parcelable.Creator<BeneficiaryQuery> CREATOR = new Parcelable.Creator<BeneficiaryQuery>() {
		public BeneficiaryQuery createFromParcel(Parcel in) {
			return new BeneficiaryQuery(in);
		}

		public BeneficiaryQuery[] newArray(int size) {
			return new BeneficiaryQuery[size];
		}
	};
	
	public BeneficiaryQuery(String queryDate, Beneficiary2 aliasBeneficiary, Integer pageNumber) {
		this.queryDate = queryDate;
		this.aliasBeneficiary = aliasBeneficiary;
		this.pageNumber = pageNumber;
	}
	
	/**
	 * The read order must match writeToParcel: date, then beneficiary, then page. Each cast throws
	 * ClassCastException if the parcel holds a different type at that position.
	 */
	public BeneficiaryQuery(Parcel in) {
		queryDate = (String) ParcelSerializer.readObject(in);
		aliasBeneficiary = (Beneficiary2) ParcelSerializer.readObject(in);
		pageNumber = (Integer) ParcelSerializer.readObject(in);
	}
	
	public Beneficiary2 getAliasBeneficiary() {
		return aliasBeneficiary;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public String getQueryDate() {
		return queryDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// The beneficiary prints through its own toString and the page prints as a bare number.
		// For example, page 2 with no beneficiary ends in "aliasBeneficiary":null,"pageNumber":2}.
		return "{"
				+ "\"queryDate \":" + (queryDate != null ? "\"" + queryDate + "\"" : null)
				+ ",\"aliasBeneficiary\":" + getAliasBeneficiary()
				+ ",\"pageNumber\":" + getPageNumber()
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, queryDate);
		ParcelSerializer.writeObject(dest, aliasBeneficiary);
		ParcelSerializer.writeObject(dest, pageNumber);
	}

}
