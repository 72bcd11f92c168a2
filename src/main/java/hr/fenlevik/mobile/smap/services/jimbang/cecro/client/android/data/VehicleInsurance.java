/*
 * Holds seven string attributes of a vehicle insurance record and moves them through a Parcel,
 * writing and reading them in declaration order through ParcelSerializer. toString prints all
 * seven in a JSON-like form, quoting set values and printing null for unset ones. category and
 * chasisSeries have setters but no getters, so their values come back out only through toString
 * and the parcel.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class VehicleInsurance implements Parcelable {
	private String guid;
	private String category;
	private String startDate;
	private String stopDate;
	private String nationalAuthority;
	private String registrationNo;
	private String chasisSeries;
	
	public VehicleInsurance() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	public VehicleInsurance(final Parcel in) {
		// The seven reads follow declaration order, from guid to chasisSeries. Every field is a
		// String, so a reordering would not fail any cast; it would move values between fields,
		// for instance putting a startDate into stopDate.
		guid = (String)ParcelSerializer.readObject(in);
		category = (String)ParcelSerializer.readObject(in);
		startDate = (String)ParcelSerializer.readObject(in);
		stopDate = (String)ParcelSerializer.readObject(in);
		nationalAuthority = (String)ParcelSerializer.readObject(in);
		registrationNo = (String)ParcelSerializer.readObject(in);
		chasisSeries = (String)ParcelSerializer.readObject(in);
	}
	
	// Getters
	public String getGuid() {
		return this.guid;
	}
	public String getNationalAuthority() {
		return this.nationalAuthority;
	}
	public String getRegistrationNo() {
		return this.registrationNo;
	}
	/**
	 * Dates are kept as plain strings, exactly as they were set or parcelled. Nothing here parses
	 * them or checks their format.
	 */
	public String getStartDate() {
		return this.startDate;
	}
	public String getStopDate() {
		return this.stopDate;
	}
	
	// Setters
	public void setCategory(final String category) {
		this.category = category;
	}
	public void setChasisSeries(final String chasisSeries) {
		this.chasisSeries = chasisSeries;
	}
	public void setGuid(final String guid) {
		this.guid = guid;
	}
	public void setNationalAuthority(final String nationalAuthority) {
		this.nationalAuthority = nationalAuthority;
	}
	public void setRegistrationNo(final String registrationNo) {
		this.registrationNo = registrationNo;
	}
	public void setStartDate(final String startDate) {
		this.startDate = startDate;
	}
	public void setStopDate(final String stopDate) {
		this.stopDate = stopDate;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		// Each set value is wrapped in double quotes, so a guid of A1 gives "guid":"A1" and a null
		// guid gives "guid":null.
		sb.append("\"guid\":").append(guid != null ? '\"' + guid + '\"' : null);
		sb.append(",\"category\":").append(category != null ? '\"' + category + '\"' : null);
		sb.append(",\"startDate\":").append(startDate != null ? '\"' + startDate + '\"' : null);
		sb.append(",\"stopDate\":").append(stopDate != null ? '\"' + stopDate + '\"' : null);
		sb.append(",\"nationalAuthority\":").append(nationalAuthority != null ? '\"' + nationalAuthority + '\"' : null);
		sb.append(",\"registrationNo\":").append(registrationNo != null ? '\"' + registrationNo + '\"' : null);
		sb.append(",\"chasisSeries\":").append(chasisSeries != null ? '\"' + chasisSeries + '\"' : null);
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
		// This write order is the parcel layout that the Parcel constructor reads. A new field has
		// to go at the same position in both places.
		ParcelSerializer.writeObject(out, guid);
		ParcelSerializer.writeObject(out, category);
		ParcelSerializer.writeObject(out, startDate);
		ParcelSerializer.writeObject(out, stopDate);
		ParcelSerializer.writeObject(out, nationalAuthority);
		ParcelSerializer.writeObject(out, registrationNo);
		ParcelSerializer.writeObject(out, chasisSeries);
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<VehicleInsurance> CREATOR = new Parcelable.Creator<VehicleInsurance>() {
		@Override
		public VehicleInsurance createFromParcel(final Parcel in) {
			// Android finds CREATOR by that name when it rebuilds a VehicleInsurance from a
			// parcel, and newArray lets the platform allocate typed arrays of it.
			return new VehicleInsurance(in);
		}

		@Override
		public VehicleInsurance[] newArray(final int size) {
			return new VehicleInsurance[size];
		}
	};
}
