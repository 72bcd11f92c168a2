/*
 * Holds a response code, a message and an encrypted payload string, and parcels them in that order
 * through ParcelSerializer. The Parcel constructor reads them back in the same order. Only the
 * payload can be read back through getters, and both of those getters return the same field.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class EncryptedPassResponse implements Parcelable {
	private String responseCode;
	private String responseMessage;
	private String encryptedPassData;
	
	public EncryptedPassResponse() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	public EncryptedPassResponse(final Parcel in) {
		// The read order must match writeToParcel: responseCode, responseMessage,
		// encryptedPassData. All three are Strings, so reading them in the wrong order would swap
		// values without any cast failing.
		responseCode = (String)ParcelSerializer.readObject(in);
		responseMessage = (String)ParcelSerializer.readObject(in);
		encryptedPassData = (String)ParcelSerializer.readObject(in);
	}
	
	// Getters
	public String getEncryptedPassData() {
		return this.encryptedPassData;
	}
	
	// Setters
	public void setEncryptedPassData(final String encryptedPassData) {
		this.encryptedPassData = encryptedPassData;
	}
	public void setResponseCode(final String responseCode) {
		this.responseCode = responseCode;
	}
	public void setResponseMessage(final String responseMessage) {
		this.responseMessage = responseMessage;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		// Unset fields print as a bare null. Set fields are wrapped in double quotes, for example
		// "responseCode":"00".
		sb.append("\"responseCode\":").append(responseCode != null ? '\"' + responseCode + '\"' : null);
		sb.append(",\"responseMessage\":").append(responseMessage != null ? '\"' + responseMessage + '\"' : null);
		sb.append(",\"encryptedPassData\":").append(encryptedPassData != null ? '\"' + encryptedPassData + '\"' : null);
		sb.append("}");
		
		return sb.toString();
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		ParcelSerializer.writeObject(out, responseCode);
		ParcelSerializer.writeObject(out, responseMessage);
		ParcelSerializer.writeObject(out, encryptedPassData);
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<EncryptedPassResponse> CREATOR = new Parcelable.Creator<EncryptedPassResponse>() {
		@Override
		public EncryptedPassResponse createFromParcel(final Parcel in) {
			return new EncryptedPassResponse(in);
		}

		@Override
		public EncryptedPassResponse[] newArray(final int size) {
			return new EncryptedPassResponse[size];
		}
	};

    /**
     * Returns the same field as getEncryptedPassData, so the two always agree, and a call to
     * setEncryptedPassData is seen through both.
     */
    public String getData() {
        return encryptedPassData;
    }
}
