/*
 * Holds three nullable Long values, id, eoi and prop, and moves them through an Android Parcel.
 * writeToParcel writes them via ParcelSerializer, and CREATOR rebuilds an instance with the Parcel
 * constructor, which reads them in the same order.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class EoiProp implements Parcelable {

	private Long id;
	private Long eoi;
	private Long prop;

	public EoiProp() {

	}

	public EoiProp(Long id, Long eoi, Long prop) {
		this.id = id;
		this.eoi = eoi;
		this.prop = prop;
	}

	/**
	 * The read order id, eoi, prop mirrors writeToParcel; the Parcel is read sequentially, so any
	 * reordering breaks the round trip.
	 */
	public EoiProp(Parcel data) {
		id = (Long) ParcelSerializer.readObject(data);
		eoi = (Long) ParcelSerializer.readObject(data);
		prop = (Long) ParcelSerializer.readObject(data);
	}

	public Long getEoi() {
		return eoi;
	}

	public Long getId() {
		return id;
	}

	public Long getProp() {
		return prop;
	}

	public void setEoi(Long eoi) {
		this.eoi = eoi;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setProp(Long prop) {
		this.prop = prop;
	}

	@Override
	public String toString() {
		// Fields left null are omitted; an instance with only eoi 3 prints "eoi: 3\n".
		String s = "";
		if (id != null) {
			s += "id: " + id.toString() + "\n";
		}
		if (eoi != null) {
			s += "eoi: " + eoi.toString() + "\n";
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
		ParcelSerializer.writeObject(data, prop);

	}

	public static final Parcelable.Creator<EoiProp> CREATOR = new Parcelable.Creator<EoiProp>() {

		@Override
		public EoiProp createFromParcel(Parcel source) {
			return new EoiProp(source);
		}

		@Override
		public EoiProp[] newArray(int size) {
			return new EoiProp[size];
		}

	};

}
