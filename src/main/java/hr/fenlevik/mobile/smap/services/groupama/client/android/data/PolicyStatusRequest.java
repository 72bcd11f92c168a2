/*
 * Carries a policy id and a numeric state, is parcelled with the id first and then the state, and
 * prints through toString as a JSON-like object.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PolicyStatusRequest implements Parcelable {

	public static final Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest> CREATOR = new Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest>() {

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest createFromParcel(Parcel in) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest(in);
		}

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest[] newArray(int size) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest[size];
		}

	};

	private String policyId;
	/**
	 * Boxed, so a missing state stays null through parcelling and prints as null.
	 */
	private Integer state;

	public PolicyStatusRequest() {
	}

	/**
	 * Must read in the order writeToParcel writes: policy id first, then state.
	 */
	public PolicyStatusRequest(Parcel in) {
		policyId = (String) ParcelSerializer.readObject(in);
		state = (Integer) ParcelSerializer.readObject(in);
	}

	/**
	 * @return The policyID
	 */
	public String getPolicyId() {
		return policyId;
	}

	/**
	 * @return The state
	 */
	public Integer getState() {
		return state;
	}

	/**
	 * @param policyId The policyID
	 */
	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/**
	 * @param state The state
	 */
	public void setState(Integer state) {
		this.state = state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// The key is spelled policyID here, while the field and the getter use policyId.
		builder.append("\"policyID\":").append(this.policyId != null ? "\"" + policyId + "\"" : null);
		// The state prints unquoted as a number, so 3 gives "state":3, and an unset state prints
		// as bare null.
		builder.append(",\"state\":").append(this.getState());
		return builder.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, policyId);
		ParcelSerializer.writeObject(dest, state);
	}

}
