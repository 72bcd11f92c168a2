package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>ServiceResponse</code> holds an url with a status and a message.
 */
public class ServiceResponse implements Parcelable {

	/** The url */
	private String url;
	/** The status */
	private String status;
	/** The message */
	private String message;



	/** Creates a new instance of <code>ServiceResponse</code> */
	public ServiceResponse() {
		super();
	}

	/** Creates a new instance of <code>ServiceResponse</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public ServiceResponse(Parcel parcel) {
		super();
		// Fields are read in the order url, status, message, the same order writeToParcel uses.
		// All three are Strings, so reordering only one side would swap values without any cast
		// error.
		this.url = (String)ParcelSerializer.readObject(parcel);
		this.status = (String)ParcelSerializer.readObject(parcel);
		this.message = (String)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the url
	 *
	 * @return the url
	 */
	public String getUrl() {
		return this.url;
	}

	/** Sets new message
	 *
	 * @param value The message
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	/** Sets new status
	 *
	 * @param value The status
	 */
	public void setStatus(String value) {
		this.status = value;
	}

	/** Sets new url
	 *
	 * @param value The url
	 */
	public void setUrl(String value) {
		this.url = value;
	}

	/**
	 * 0 means the parcel holds no file descriptors or other special objects.
	 */
	public int describeContents() {
		return 0;
	}

	public String toString() {
		// Set fields print in quotes and null fields as a bare null, e.g.
		// {"url":"x","status":null,...}.
		return "{\"url\":" + ((this.url != null) ? "\"" + this.url + "\"" : null)
			 + ",\"status\":" + ((this.status != null) ? "\"" + this.status + "\"" : null)
			 + ",\"message\":" + ((this.message != null) ? "\"" + this.message + "\"" : null)
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.url);
		ParcelSerializer.writeObject(parcel, this.status);
		ParcelSerializer.writeObject(parcel, this.message);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<ServiceResponse> CREATOR = new Parcelable.Creator<ServiceResponse>() {
		public ServiceResponse createFromParcel(Parcel parcel) {
			return new ServiceResponse(parcel);
		}

		public ServiceResponse[] newArray(int size) {
			return new ServiceResponse[size];
		}
	};
}
