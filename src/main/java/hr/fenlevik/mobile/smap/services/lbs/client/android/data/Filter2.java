/*
 * Pairs a key string with a list of values and carries them through a Parcel. The key goes through
 * ParcelSerializer and the list through the Parcel's own list methods, in that order on both
 * sides. The only constructor reads from a Parcel, so instances come from CREATOR.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class Filter2 implements Parcelable {
	private String filterKey;
	private ArrayList filterValues;
	
	public Filter2(Parcel parcel) {
		this.filterKey = (String)ParcelSerializer.readObject(parcel);
        this.filterValues = new ArrayList();
        parcel.readList(this.filterValues, String.class.getClassLoader());
	}
	
	
	public String getFilterKey() {
		return this.filterKey;
	}
	
	/**
	 * Creates an empty list on first use when none is set. As a result writeToParcel always writes
	 * a list, and the reader gets an empty one rather than null.
	 */
	public ArrayList getFilterValues() {
		if (this.filterValues == null) {
			this.filterValues = new ArrayList();
		}
		return this.filterValues;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<Filter2> CREATOR 
		= new Parcelable.Creator<Filter2>() {
		
	public Filter2 createFromParcel(Parcel parcel) {
			return new Filter2(parcel);
		}
	
	public Filter2[] newArray(int size) {
			return new Filter2[size];
		}
	};

	@Override
	public String toString() {
		String result = "";
		if (this.filterKey != null) {
			result += "filterKey: " + this.filterKey.toString() + "\n";
		}
		if (this.filterValues != null) {
			for (String filterValue : (ArrayList<String>) this.filterValues) {
				result += "filterValues: " + filterValue.toString() + "\n";
			}
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.filterKey);
		dest.writeList(getFilterValues());	
	}
}
