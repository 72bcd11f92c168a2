/*
 * Wraps a raw list of Organization objects for parcelling. writeToParcel sends the item count and
 * then each item, and the parcel constructor reads the count and then that many items back.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class OngList implements Parcelable {

	private ArrayList ongList;

	
	public static final Parcelable.Creator<OngList> CREATOR = new Parcelable.Creator<OngList>() {
		public OngList createFromParcel(Parcel in) {
			return new OngList(in);
		}

		public OngList[] newArray(int size) {
			return new OngList[size];
		}
	};
	
	public OngList() {
		
	}
	
	public OngList(Parcel in) {
		// Unboxing the count means the parcel must carry an Integer at this position first.
		int ongListSize = (Integer) ParcelSerializer.readObject(in);
		ongList = new ArrayList(ongListSize);
		while (ongListSize-- > 0) {
			ongList.add((Organization) Organization.class.cast(ParcelSerializer.readObject(in)));
		}
	}
	
	/**
	 * Creates an empty list on first use, unlike getOrganizations, which returns the field as it
	 * is.
	 */
	public ArrayList<Organization> getOngList() {
		if (ongList == null) {
			ongList = new ArrayList();
		}
		return ongList;
	}

	public void setOngList(ArrayList ongList) {
		this.ongList = ongList;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "{"
				+ "\"ongList\":" + getOngList()
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, getOngList().size());
		ArrayList recordingList1List = getOngList();
		Iterator recordingList1ListIter = recordingList1List.iterator();
		while (recordingList1ListIter.hasNext()) {
			// Each element is cast to Organization, so an element of any other type makes
			// parcelling throw ClassCastException.
			Organization ongList1Item = (Organization) recordingList1ListIter.next();
			ParcelSerializer.writeObject(dest, ongList1Item);		}
	}


    /**
     * Returns null on a default-constructed object until a list is assigned. getOngList,
     * setOngList with a list, toString or the parcel constructor each assign one.
     */
    public ArrayList<Organization> getOrganizations() {
        return ongList;
    }
}
