/*
 * Carries a card number (pan), a phone number, a flag string for updating that number and a PIN
 * channel, filled through setters and sent through an Android Parcel. The parcel order is pan,
 * pinChannel, phoneNo, updPhoneNoFlag. That order differs from the field declaration order but is
 * the same in writeToParcel and the Parcel constructor.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class PanPhoneUpdate implements Parcelable {
	/* Traits */

	public static final Creator<PanPhoneUpdate> CREATOR = new Creator<PanPhoneUpdate>() {
		public PanPhoneUpdate createFromParcel(Parcel parcel) {
			return new PanPhoneUpdate(parcel);
		}

		public PanPhoneUpdate[] newArray(int size) {
			return (new PanPhoneUpdate[size]);
		}
	};

	/* Member Variables */

	private String pan;
	private String phoneNo;
	private String updPhoneNoFlag;
	private String pinChannel;

	/* Constructors */

	public PanPhoneUpdate(Parcel parcel) {
		// These reads must mirror writeToParcel exactly, with pinChannel second. Reordering them
		// to match the field declarations would put the wrong value into three of the four fields.
		this.pan = (String) ParcelSerializer.readObject(parcel);
		this.pinChannel = (String) ParcelSerializer.readObject(parcel);
		this.phoneNo = (String) ParcelSerializer.readObject(parcel);
		this.updPhoneNoFlag = (String) ParcelSerializer.readObject(parcel);
	}

	public PanPhoneUpdate() {
		super();
	}

	/* Methods */

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getPinChannel() {
		return pinChannel;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	/* Interface Implementations */

	/* Parcelable */

	public int describeContents() {
		return 0;
	}

	public void setPinChannel(String pinChannel) {
		this.pinChannel = pinChannel;
	}

	public void setUpdPhoneNoFlag(String updPhoneNoFlag) {
		this.updPhoneNoFlag = updPhoneNoFlag;
	}

	/**
	 * Prints the fields in parcel order, quoting non-null values and printing null bare.
	 */
	public String toString() {
		String result = "";
		result = "{" + "\"pan\":" + (this.pan != null ? "\"" + this.pan + "\"" : null) + "," + "\"pinChannel\":"
				+ (this.pinChannel != null ? "\"" + this.pinChannel + "\"" : null) + "," + "\"phoneNo\":"
				+ (this.phoneNo != null ? "\"" + this.phoneNo + "\"" : null) + "," + "\"updPhoneNoFlag\":"
				+ (this.updPhoneNoFlag != null ? "\"" + this.updPhoneNoFlag + "\"" : null) + "}";
		return result;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.pan);
		ParcelSerializer.writeObject(parcel, this.pinChannel);
		ParcelSerializer.writeObject(parcel, this.phoneNo);
		ParcelSerializer.writeObject(parcel, this.updPhoneNoFlag);
	}
}
