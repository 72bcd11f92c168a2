package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>Organization</code> holds the organization identification and name.
 */
public class Organization implements Parcelable {

	/** Identification */
	private String id;
	/** Organization name */
	private String orgName;



	/** Creates a new instance of <code>Organization</code> */
	public Organization() {
		super();
	}

	/** Creates a new instance of <code>Organization</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public Organization(Parcel parcel) {
		super();
		// The id is read before the name, matching writeToParcel. The cast accepts null, so either
		// field may come back unset.
		this.id = (String)ParcelSerializer.readObject(parcel);
		this.orgName = (String)ParcelSerializer.readObject(parcel);
	}

	/** Gets the organization name
	 * @return The organization name
	 */
	public String getOrgName() {
		return this.orgName;
	}

	public int describeContents() {
		return 0;
	}

	/** Sets the organization identification
	 *
	 * @param value The organization identification.
	 */
	public void setId(String value) {
		this.id = value;
	}

	/** Sets the Organization name
	 *
	 * @param value The Organization name.
	 */
	public void setOrgName(String value) {
		this.orgName = value;
	}

	public String toString() {
		// A null field prints unquoted, e.g. {"id":null,"orgName":"A"}.
		return "{\"id\":" + ((this.id != null) ? "\"" + this.id + "\"" : null)
			 + ",\"orgName\":" + ((this.orgName != null) ? "\"" + this.orgName + "\"" : null)
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, this.id);
		ParcelSerializer.writeObject(parcel, this.orgName);
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
		// Android looks up CREATOR by this exact field name to rebuild the class from a parcel. It
		// defers to the parcel constructor.
		public Organization createFromParcel(Parcel parcel) {
			return new Organization(parcel);
		}

		public Organization[] newArray(int size) {
			return new Organization[size];
		}
	};
}
