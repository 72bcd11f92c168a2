/*
 * Holds an address of six strings (two lines, city, state, country and postal code) and lets
 * Android pass it between components as a Parcel. Values are given all at once to the six-argument
 * constructor or restored from a parcel; there are no setters, so an instance does not change
 * after it is built.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ModelHolder implements Parcelable {

	private String line1;
	private String line2;
	private String city;
	private String state;
	private String country;
	private String postalCode;

	/**
	 * Arguments are stored as given, nulls included; with no no-argument constructor, callers must
	 * supply all six values.
	 */
	public ModelHolder(String line1, String line2, String city, String state,
			String country, String postalCode) {
		this.line1 = line1;
		this.line2 = line2;
		this.city = city;
		this.state = state;
		this.country = country;
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getState() {
		return state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"line1\":");
		// Prints the fields in declaration order, each in double quotes or as unquoted null when
		// absent.
		sb.append(line1 != null ? "\"" + line1 + "\"" : null);
		sb.append(",\"line2\":");
		sb.append(line2 != null ? "\"" + line2 + "\"" : null);
		sb.append(",\"city\":");
		sb.append(city != null ? "\"" + city + "\"" : null);
		sb.append(",\"state\":");
		sb.append(state != null ? "\"" + state + "\"" : null);
		sb.append(",\"country\":");
		sb.append(country != null ? "\"" + country + "\"" : null);
		sb.append(",\"postalCode\":");
		sb.append(postalCode != null ? "\"" + postalCode + "\"" : null);
		sb.append("}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The six writes follow the constructor's argument order, and the Parcel constructor reads
		// them back in that same order.
		ParcelSerializer.writeObject(dest, line1);
		ParcelSerializer.writeObject(dest, line2);
		ParcelSerializer.writeObject(dest, city);
		ParcelSerializer.writeObject(dest, state);
		ParcelSerializer.writeObject(dest, country);
		ParcelSerializer.writeObject(dest, postalCode);
	}

	public static final Creator<ModelHolder> CREATOR = new Creator() {
		public ModelHolder createFromParcel(Parcel in) {
			return new ModelHolder(in);
		}

		public ModelHolder[] newArray(int size) {
			return new ModelHolder[size];
		}
	};

	/**
	 * Each read takes the next value, so the sequence must match writeToParcel exactly.
	 */
	public ModelHolder(Parcel in) {
		line1 = (String) ParcelSerializer.readObject(in);
		line2 = (String) ParcelSerializer.readObject(in);
		city = (String) ParcelSerializer.readObject(in);
		state = (String) ParcelSerializer.readObject(in);
		country = (String) ParcelSerializer.readObject(in);
		postalCode = (String) ParcelSerializer.readObject(in);
	}

}
