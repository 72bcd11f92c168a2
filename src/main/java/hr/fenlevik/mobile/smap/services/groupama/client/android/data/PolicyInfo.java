/*
 * Holds seven text fields for a policy result: an error, the policy id and number, an amount, a
 * currency, and the start and end of coverage. Parcelling copies them field by field in a fixed
 * order, and toString renders them as a JSON-like object in which null fields appear as bare null.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PolicyInfo implements Parcelable {

	/**
	 * Android uses this to rebuild instances from a parcel and to allocate typed arrays.
	 */
	public static final Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo> CREATOR = new Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo>() {

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo createFromParcel(Parcel in) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo(in);
		}

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo[] newArray(int size) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo[size];
		}

	};

	private String error;
	private String policyId;
	private String policyNo;
	/**
	 * Kept as text, unlike the Double in AmountInfo, so no number formatting is applied and
	 * toString quotes the value.
	 */
	private String amount;
	private String currency;
	/**
	 * The coverage bounds are plain strings; no date parsing or validation happens here.
	 */
	private String coveredFrom;
	private String coveredTo;

	public PolicyInfo() {
	}

	/**
	 * Makes seven reads in the same order as writeToParcel; adding a field on one side only would
	 * shift every later value into the wrong field.
	 */
	public PolicyInfo(Parcel in) {
		this.error = (String) ParcelSerializer.readObject(in);
		this.policyId = (String) ParcelSerializer.readObject(in);
		this.policyNo = (String) ParcelSerializer.readObject(in);
		this.amount = (String) ParcelSerializer.readObject(in);
		this.currency = (String) ParcelSerializer.readObject(in);
		this.coveredFrom = (String) ParcelSerializer.readObject(in);
		this.coveredTo = (String) ParcelSerializer.readObject(in);
	}

	/**
	 * @return The amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @return The currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @return The policyId
	 */
	public String getPolicyId() {
		return policyId;
	}

	/**
	 * @return The policyNo
	 */
	public String getPolicyNo() {
		return policyNo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @param amount The amount
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @param coveredFrom The coveredFrom
	 */
	public void setCoveredFrom(String coveredFrom) {
		this.coveredFrom = coveredFrom;
	}

	/**
	 * @param coveredTo The coveredTo
	 */
	public void setCoveredTo(String coveredTo) {
		this.coveredTo = coveredTo;
	}

	/**
	 * @param currency The currency
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @param error The error
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @param policyId The policyId
	 */
	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/**
	 * @param policyNo The policyNo
	 */
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// Each non-null field is wrapped in quotes as is; for example, a null error and policyId
		// P1 give {"error":null,"policyId":"P1",...}.
		builder.append("\"error\":").append(this.error != null ? "\"" + error + "\"" : null);
		builder.append(",\"policyId\":").append(this.policyId != null ? "\"" + policyId + "\"" : null);
		builder.append(",\"policyNo\":").append(this.policyNo != null ? "\"" + policyNo + "\"" : null);
		builder.append(",\"amount\":").append(this.amount != null ? "\"" + amount + "\"" : null);
		builder.append(",\"currency\":").append(this.currency != null ? "\"" + currency + "\"" : null);
		builder.append(",\"coveredFrom\":").append(this.coveredFrom != null ? "\"" + coveredFrom + "\"" : null);
		builder.append(",\"coveredTo\":").append(coveredTo != null ? "\"" + coveredTo + "\"" : null);
		return builder.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout that the parcel constructor reads, so the two must
		// change together.
		ParcelSerializer.writeObject(dest, error);
		ParcelSerializer.writeObject(dest, policyId);
		ParcelSerializer.writeObject(dest, policyNo);
		ParcelSerializer.writeObject(dest, amount);
		ParcelSerializer.writeObject(dest, currency);
		ParcelSerializer.writeObject(dest, coveredFrom);
		ParcelSerializer.writeObject(dest, coveredTo);
	}

}
