/*
 * Holds four nullable Long values (id, eoi, geo, prop) and carries them across an Android Parcel.
 * writeToParcel writes the fields through ParcelSerializer in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so both sides must
 * change together.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class EoiGeoProp implements Parcelable {

	private Long id;
	private Long eoi;
	private Long geo;
	private Long prop;

	public EoiGeoProp() {
		
	}
	
	public EoiGeoProp(Long id, Long eoi, Long geo, Long prop) {
		this.id = id;
		this.eoi = eoi;
		this.geo = geo;
		this.prop = prop;
	}

	/**
	 * Must read id, eoi, geo, prop in exactly the order writeToParcel wrote them; a swapped pair
	 * would silently load one value into the other field.
	 */
	public EoiGeoProp(Parcel data) {
		id = (Long) ParcelSerializer.readObject(data);
		eoi = (Long) ParcelSerializer.readObject(data);
		geo = (Long) ParcelSerializer.readObject(data);
		prop = (Long) ParcelSerializer.readObject(data);
	}

	public Long getEoi() {
		return eoi;
	}

	public Long getGeo() {
		return geo;
	}

	public Long getId() {
		return id;
	}

	public Long getProp() {
		return prop;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setEoi(Long eoi) {
		this.eoi = eoi;
	}

	public void setGeo(Long geo) {
		this.geo = geo;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setProp(Long prop) {
		this.prop = prop;
	}

	@Override
	public String toString() {
		// Lists only non-null fields, one "name: value" line each; with id 5 and prop 7 set it
		// yields "id: 5\nprop: 7\n", and with none set it yields the empty string.
		String s = "";
		if (id != null) {
			s += "id: " + id.toString() + "\n";
		}
		if (eoi != null) {
			s += "eoi: " + eoi.toString() + "\n";
		}
		if (geo != null) {
			s += "geo: " + geo.toString() + "\n";
		}
		if (prop != null) {
			s += "prop: " + prop.toString() + "\n";
		}

		return s;
	}

	@Override
	public void writeToParcel(Parcel data, int flags) {
		ParcelSerializer.writeObject(data, id);
		ParcelSerializer.writeObject(data, eoi);
		ParcelSerializer.writeObject(data, geo);
		ParcelSerializer.writeObject(data, prop);

	}

	public static final Parcelable.Creator<EoiGeoProp> CREATOR = new Parcelable.Creator<EoiGeoProp>() {

		@Override
		public EoiGeoProp createFromParcel(Parcel source) {
			return new EoiGeoProp(source);
		}

		@Override
		public EoiGeoProp[] newArray(int size) {
			return new EoiGeoProp[size];
		}

	};

}
