/*
 * Wraps a list of IBAN items so it can cross Android parcel boundaries. The list is written as a
 * count followed by each element, and read back into a new ArrayList of that size.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class IbanListData implements Parcelable
{
	public static final Creator<IbanListData> CREATOR = new Creator<IbanListData>() {
		
		@Override
		public IbanListData createFromParcel(Parcel src) {
			return new IbanListData(src);
		}

		@Override
		public IbanListData[] newArray(int size) {
			return new IbanListData[size];
		}
	};

	private ArrayList ibanList;

	public IbanListData() {}
	
	public IbanListData(Parcel src) {
		
		// The first value must be the element count written by writeToParcel.
		int len = (Integer)ParcelSerializer.readObject(src);
		ibanList = new ArrayList(len);
		// Each element is cast to IbanItem; Class.cast throws ClassCastException for any non-null
		// object of another type.
		for(int i = 0; i < len; i++)
			ibanList.add(IbanItem.class.cast(ParcelSerializer.readObject(src)));
	}

    public ArrayList getIbanList() {
		// Creates an empty list on first use, so writeToParcel writes a count of 0 and toString
		// prints [] when no list was set.
		if(ibanList == null)
			ibanList = new ArrayList();
		return(ibanList);
	}

    public void setIbanList(ArrayList param)
    { ibanList = param; }

	public int describeContents() { return(0); }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"ibanList\":").append(getIbanList());
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {

		ParcelSerializer.writeObject(dest, getIbanList().size());
		for(Object item : getIbanList())
			ParcelSerializer.writeObject(dest, item);
	}
	

    /**
     * Returns the raw field without lazy creation, so it gives null when no list was set or read.
     */
    public ArrayList getIbans() {
        return ibanList;
    }
}
