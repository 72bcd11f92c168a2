package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>CompressionResult</code> holds the compression result.
 */
public class CompressionResult implements Parcelable {

	/** The status code */
	private String statusCode;
	/** The status message */
	private String statusMessage;
	/** The duration in milliseconds */
	private Long durationInMs;
	/** The bytes saved */
	private Integer bytesSaved;



	/** Creates a new instance of <code>CompressionResult</code> */
	public CompressionResult() {
		super();
	}

	/** Creates a new instance of <code>CompressionResult</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public CompressionResult(Parcel parcel) {
		super();
		// The read order is statusCode, statusMessage, bytesSaved, durationInMs. Here bytesSaved
		// comes before durationInMs, unlike the field declarations, and this order must match
		// writeToParcel.
		this.statusCode = (String)ParcelSerializer.readObject(parcel);
		this.statusMessage = (String)ParcelSerializer.readObject(parcel);
		this.bytesSaved = (Integer)ParcelSerializer.readObject(parcel);
		// This slot must hold a Long. The cast throws ClassCastException for any other type, such
		// as an Integer.
		this.durationInMs = (Long)ParcelSerializer.readObject(parcel);
	}

	/**
	 * Gets the bytes saved
	 *
	 * @return the bytes saved
	 */
	public Integer getBytesSaved() {
		// Both numbers are boxed and stay null until set. Null is distinct from 0.
		return this.bytesSaved;
	}
	/**
	 * Gets the duration in milliseconds
	 *
	 * @return the duration in milliseconds
	 */
	public Long getDurationInMs() {
		return this.durationInMs;
	}
	/**
	 * Gets the status code
	 */
	public String getStatusCode() {
		return this.statusCode;
	}
	/**
	 * Gets the status message
	 */
	public String getStatusMessage() {
		return this.statusMessage;
	}

	public int describeContents() {
		return 0;
	}

	/** Sets new bytes saved value
	 *
	 * @param value The bytes saved
	 */
	public void setBytesSaved(Integer value) {
		this.bytesSaved = value;
	}

	/** Sets new duration value in milliseconds
	 *
	 * @param value The duration
	 */
	public void setDurationInMs(Long value) {
		this.durationInMs = value;
	}

	/** Sets new status code
	 *
	 * @param value The status code
	 */
	public void setStatusCode(String value) {
		this.statusCode = value;
	}

	/** Sets new status message
	 *
	 * @param value The status message
	 */
	public void setStatusMessage(String value) {
		this.statusMessage = value;
	}

	public String toString() {
		// Numbers print without quotes, e.g. bytesSaved 512 and durationInMs 40 give
		// "bytesSaved":512,"durationInMs":40.
		return "{\"statusCode\":" + ((this.statusCode != null) ? "\"" + this.statusCode + "\"" : null)
			 + ",\"statusMessage\":" + ((this.statusMessage != null) ? "\"" + this.statusMessage + "\"" : null)
			 + ",\"bytesSaved\":" + getBytesSaved()
			 + ",\"durationInMs\":" + getDurationInMs()
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.statusCode);
		ParcelSerializer.writeObject(parcel, this.statusMessage);
		ParcelSerializer.writeObject(parcel, this.bytesSaved);
		ParcelSerializer.writeObject(parcel, this.durationInMs);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<CompressionResult> CREATOR = new Parcelable.Creator<CompressionResult>() {
		public CompressionResult createFromParcel(Parcel parcel) {
			return new CompressionResult(parcel);
		}

		public CompressionResult[] newArray(int size) {
			return new CompressionResult[size];
		}
	};
}
