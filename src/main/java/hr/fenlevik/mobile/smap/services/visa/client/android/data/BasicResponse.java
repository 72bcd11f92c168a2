/*
 * Parcelable holder for a response with only a code and a message, written to and read from a
 * Parcel through ParcelSerializer.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class BasicResponse implements Parcelable {

	private String code;
	private String msg;

	public BasicResponse() {

	}

	public BasicResponse(Parcel in) {
		// Fields are read in the same order writeToParcel writes them; changing one order without
		// the other swaps code and msg.
		code = (String) ParcelSerializer.readObject(in);
		msg = (String) ParcelSerializer.readObject(in);
	}

	/**
	 * The Android Parcelable mechanism uses this to rebuild instances and to allocate arrays of
	 * them.
	 */
	public static final Creator<BasicResponse> CREATOR = new Creator<BasicResponse>() {
		@Override
		public BasicResponse createFromParcel(Parcel in) {
			return new BasicResponse(in);
		}

		@Override
		public BasicResponse[] newArray(int size) {
			return new BasicResponse[size];
		}
	};

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Set code
	 *
	 * @param code code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Set msg
	 *
	 * @param msg msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Builds JSON-like text where a set field is quoted and a null field prints as bare null;
		// for code "00" with no msg the result is {"code":"00","msg":null}.
		sb.append("{").append("\"code\":").append(code != null ? "\"" + code + "\"" : null).append(",\"msg\":").append(msg != null ? "\"" + msg + "\"" : null).append("}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, msg);
	}
}
