/*
 * Holds three nullable Long values, id, ownTyp and mainCnt, and parcels them in that order through
 * ParcelSerializer, with CREATOR rebuilding instances from the Parcel constructor. It has no
 * all-fields constructor, so callers fill it through the setters.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class OwnerCount implements Parcelable {

	private Long id;
	private Long ownTyp;
	private Long mainCnt;

	public OwnerCount() {

	}

	/**
	 * The read order id, ownTyp, mainCnt must match writeToParcel.
	 */
	public OwnerCount(Parcel data) {
		id = (Long) ParcelSerializer.readObject(data);
		ownTyp = (Long) ParcelSerializer.readObject(data);
		mainCnt = (Long) ParcelSerializer.readObject(data);
	}

	public Long getId() {
		return id;
	}

	public Long getMainCnt() {
		return mainCnt;
	}

	public Long getOwnTyp() {
		return ownTyp;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setMainCnt(Long mainCnt) {
		this.mainCnt = mainCnt;
	}

	public void setOwnTyp(Long ownTyp) {
		this.ownTyp = ownTyp;
	}

	@Override
	public String toString() {
		// Prints only non-null fields; ownTyp 2 alone gives "ownTyp: 2\n".
		String s = "";
		if (id != null) {
			s += "id: " + id.toString() + "\n";
		}
		if (ownTyp != null) {
			s += "ownTyp: " + ownTyp.toString() + "\n";
		}
		if (mainCnt != null) {
			s += "mainCnt: " + mainCnt.toString() + "\n";
		}

		return s;
	}

	@Override
	public void writeToParcel(Parcel data, int flags) {
		ParcelSerializer.writeObject(data, id);
		ParcelSerializer.writeObject(data, ownTyp);
		ParcelSerializer.writeObject(data, mainCnt);

	}

	public static final Parcelable.Creator<OwnerCount> CREATOR = new Parcelable.Creator<OwnerCount>() {

		@Override
		public OwnerCount createFromParcel(Parcel source) {
			return new OwnerCount(source);
		}

		@Override
		public OwnerCount[] newArray(int size) {
			return new OwnerCount[size];
		}

	};


    /**
     * Second getter for mainCnt, returning the same value as getMainCnt.
     */
    public Long getMainContact() {
        return mainCnt;
    }

    /**
     * Second getter for ownTyp, returning the same value as getOwnTyp.
     */
    public Long getOwnerType() {
        return ownTyp;
    }
}
