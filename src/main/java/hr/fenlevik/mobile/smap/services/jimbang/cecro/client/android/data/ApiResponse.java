/*
 * Wraps a service reply made of a success flag, a message and a PayeeDetails payload, and carries
 * it across Android Parcels. writeToParcel and the Parcel constructor move the three fields
 * through ParcelSerializer in the same order, and toString prints them as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class ApiResponse implements Parcelable {
	
	private Boolean success;
	private String message;
	private PayeeDetails data;
	
	/**
	 * Android looks up this public static CREATOR to rebuild instances from a Parcel and to
	 * allocate typed arrays of them.
	 */
	public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
		@Override
		public ApiResponse createFromParcel(final Parcel parcel) {
			return new ApiResponse(parcel);
		}

		@Override
		public ApiResponse[] newArray(final int size) {
			return new ApiResponse[size];
		}
	};
	
	public ApiResponse() {
	}
	
	/**
	 * Reads success, message and data in exactly the order writeToParcel writes them; reordering
	 * either side shifts every later field.
	 */
	public ApiResponse(final Parcel parcel) {
		this.success = (Boolean)ParcelSerializer.readObject(parcel);
		this.message = (String)ParcelSerializer.readObject(parcel);
		this.data = (PayeeDetails)ParcelSerializer.readObject(parcel);
	}

	public PayeeDetails getData() {
		return data;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setData(PayeeDetails data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			stringBuilder.append("\"success\":").append(getSuccess());
			// A message that is present is wrapped in quotes, while a null one is appended as the
			// bare word null.
			stringBuilder.append(",\"message\":").append(message != null ? "\"" + message + "\"" : null);
			stringBuilder.append(",\"data\":").append(getData());
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, success);
		ParcelSerializer.writeObject(parcel, message);
		ParcelSerializer.writeObject(parcel, data);
	}

    /**
     * Returns the same data field as getData.
     */
    public PayeeDetails getIbanDetails() {
        return data;
    }
}
