/*
 * A Parcelable pair of text fields, a status code and a message, returned by the TAC invalidation
 * call. The fields are written to the parcel as code then message. The parcel constructor reads
 * them back in that same order, so both sides must change together.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ResponseStatus implements Parcelable {
	
	private String code;
	private String message;
	
	public ResponseStatus() {
	}
	
	public ResponseStatus(Parcel in) {
		code = (String)ParcelSerializer.readObject(in);
		message = (String)ParcelSerializer.readObject(in);
	}
	
	public String getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Each field is quoted when set and prints as null when not. Example: code "OK" with no
		// message gives {"code":"OK","message":null}.
		return new StringBuilder().append("{")
			.append("\"code\":").append(code != null ? '"' + code + '"' : null)
			.append(",\"message\":").append(message != null ? '"' + message + '"' : null)
			.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, message);
	}
	
	public static final Parcelable.Creator<ResponseStatus> CREATOR = new Parcelable.Creator<ResponseStatus>() {
		
		@Override
		public ResponseStatus createFromParcel(Parcel source) {
			return new ResponseStatus(source);
		}
		
		@Override
		public ResponseStatus[] newArray(int size) {
			return new ResponseStatus[size];
		}
	};
}
