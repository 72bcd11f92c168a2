/*
 * Holds a Long id and two Strings, name and det, all nullable, and parcels them for Android.
 * writeToParcel passes each to ParcelSerializer in the order id, name, det. The Parcel
 * constructor, called from CREATOR, reads them back in that order.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class NamedDetail implements Parcelable {

	private Long id;
	private String name;
	private String det;

	public NamedDetail() {
		
	}
	
	public NamedDetail(Long id, String name, String det) {
		this.id = id;
		this.name = name;
		this.det = det;
	}

	/**
	 * Casts each read value to the field's type, so the reads must stay aligned with writeToParcel
	 * or a cast fails.
	 */
	public NamedDetail(Parcel data) {
		id = (Long) ParcelSerializer.readObject(data);
		name = (String) ParcelSerializer.readObject(data);
		det = (String) ParcelSerializer.readObject(data);
	}

	public String getDet() {
		return det;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setDet(String det) {
		this.det = det;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// With name "a" and det "b" but no id, the result is "name: a\ndet: b\n".
		String s = "";
		if (id != null) {
			s += "id: " + id.toString() + "\n";
		}
		if (name != null) {
			s += "name: " + name.toString() + "\n";
		}
		if (det != null) {
			s += "det: " + det.toString() + "\n";
		}

		return s;
	}

	@Override
	public void writeToParcel(Parcel data, int flags) {
		ParcelSerializer.writeObject(data, id);
		ParcelSerializer.writeObject(data, name);
		ParcelSerializer.writeObject(data, det);
	}

	public static final Parcelable.Creator<NamedDetail> CREATOR = new Parcelable.Creator<NamedDetail>() {

		@Override
		public NamedDetail createFromParcel(Parcel source) {
			return new NamedDetail(source);
		}

		@Override
		public NamedDetail[] newArray(int size) {
			return new NamedDetail[size];
		}

	};

}
