/*
 * Carries an identification, a name and a scheme as strings between Android components. Values
 * come in only through the setters or the parcel constructor. They go out only through
 * writeToParcel and toString, since the class has no getters.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class IdentityScheme implements Parcelable {

	private String identification;
	private String name;
	private String scheme;
	
	public static final Parcelable.Creator<IdentityScheme> CREATOR = new Parcelable.Creator<IdentityScheme>() {
		public IdentityScheme createFromParcel(Parcel in) {
			return new IdentityScheme(in);
		}

		public IdentityScheme[] newArray(int size) {
			return new IdentityScheme[size];
		}
	};
	
	public IdentityScheme() {
		
	}
	
	/**
	 * Reads identification, name and scheme in that order, the order writeToParcel uses.
	 * Reordering either side would swap field contents on the other.
	 */
	public IdentityScheme(Parcel in) {
		identification = (String) ParcelSerializer.readObject(in);
		name = (String) ParcelSerializer.readObject(in);
		scheme = (String) ParcelSerializer.readObject(in);
	}
	

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Each null field prints bare and the others are quoted, for example
		// {"identification":"1","name":null,"scheme":"s"}.
		return "{"
				+ "\"identification\":" + (identification != null ? "\"" + identification + "\"" : null)
				+ ",\"name\":" + (name != null ? "\"" + name + "\"" : null)
				+ ",\"scheme\":" + (scheme != null ? "\"" + scheme + "\"" : null)
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, identification);
		ParcelSerializer.writeObject(dest, name);
		ParcelSerializer.writeObject(dest, scheme);
	}

}
