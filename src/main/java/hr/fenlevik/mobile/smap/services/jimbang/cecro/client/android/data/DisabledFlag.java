/*
 * Wraps a single nullable Boolean disabled flag so it can be passed in a parcel and printed as
 * JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class DisabledFlag implements Parcelable {

	/**
	 * Stays null until setDisabled or the parcel constructor supplies a value, so callers must
	 * check for null before unboxing.
	 */
	private Boolean disabled;
	
	public static final Parcelable.Creator<DisabledFlag> CREATOR = new Parcelable.Creator<DisabledFlag>() {
		public DisabledFlag createFromParcel(Parcel in) {
			return new DisabledFlag(in);
		}

		public DisabledFlag[] newArray(int size) {
			return new DisabledFlag[size];
		}
	};
	
	public DisabledFlag() {
		
	}
	
	public DisabledFlag(Parcel in) {
		disabled = (Boolean) ParcelSerializer.readObject(in);
	}
	
	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Prints under the key isDisabled, for example {"isDisabled":true}, or {"isDisabled":null}
		// when the flag is unset.
		return "{"
				+ "\"isDisabled\":" + getDisabled()
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, disabled);
	}

}
