/*
 * GroupamaServiceClient.convertOffer returns this type. It holds an error text, a policy id, a
 * policy number and a state, all as strings. Parcelling uses that fixed order, and toString prints
 * a JSON-like object in which unset fields appear as bare null.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PolicyStatusResponse implements Parcelable {

	public static final Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse> CREATOR = new Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse>() {

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse createFromParcel(Parcel in) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse(in);
		}

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse[] newArray(int size) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse[size];
		}

	};

	private String error;
	private String policyId;
	private String policyNo;
	/**
	 * Text here, unlike the Integer state of PolicyStatusRequest, so toString quotes it, as in
	 * "state":"3".
	 */
	private String state;

	public PolicyStatusResponse() {
	}

	/**
	 * Makes four reads in the exact order writeToParcel writes them; a mismatch would put values
	 * into the wrong fields.
	 */
	public PolicyStatusResponse(Parcel in) {
		error = (String) ParcelSerializer.readObject(in);
		policyId = (String) ParcelSerializer.readObject(in);
		policyNo = (String) ParcelSerializer.readObject(in);
		state = (String) ParcelSerializer.readObject(in);
	}

	/**
	 * @return The error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @return The policyID
	 */
	public String getPolicyId() {
		return policyId;
	}

	/**
	 * @return The policyNO
	 */
	public String getPolicyNo() {
		return policyNo;
	}

	/**
	 * @param error The error
	 */
	public void setError(String error) {
		this.error = error;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @param policyId The policyID
	 */
	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/**
	 * @param policyNo The policyNO
	 */
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	/**
	 * @param state The state
	 */
	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// Non-null values are quoted as is, and the id key is spelled policyID, the same as in
		// PolicyStatusRequest's output.
		builder.append("\"error\":").append(this.error != null ? "\"" + error + "\"" : null);
		builder.append(",\"policyID\":").append(this.policyId != null ? "\"" + policyId + "\"" : null);
		builder.append(",\"policyNo\":").append(this.policyNo != null ? "\"" + policyNo + "\"" : null);
		builder.append(",\"state\":").append(this.state != null ? "\"" + state + "\"" : null);
		return builder.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of error, id, number and state defines the parcel layout that the parcel
		// constructor expects.
		ParcelSerializer.writeObject(dest, error);
		ParcelSerializer.writeObject(dest, policyId);
		ParcelSerializer.writeObject(dest, policyNo);
		ParcelSerializer.writeObject(dest, state);
	}

}
