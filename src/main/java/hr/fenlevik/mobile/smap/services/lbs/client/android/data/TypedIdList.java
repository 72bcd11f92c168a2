/*
 * Pairs a type string with a list of Long ids and moves both through a Parcel. The type is written
 * first through ParcelSerializer and the ids after it through the Parcel's list methods, and the
 * Parcel constructor reads them back in that order.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class TypedIdList implements Parcelable {
	private String type;
	private ArrayList<Long> ids;
	
	public TypedIdList() {
		super();
	}
	
	public TypedIdList(Parcel parcel) {
		this.type = (String)ParcelSerializer.readObject(parcel);
        this.ids = new ArrayList();
        parcel.readList(this.ids, Long.class.getClassLoader());
	}
	
	
	/**
	 * Creates the list on first use, so callers can add ids directly and writeToParcel never
	 * writes a null list.
	 */
	public ArrayList<Long> getIds() {
		if (this.ids == null) {
			this.ids = new ArrayList<>();
		}
		return this.ids;
	}
	
	public String getType() {
		return this.type;
	}
	
    public void setType(String type) {
        this.type = type;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<TypedIdList> CREATOR 
		= new Parcelable.Creator<TypedIdList>() {
		
	public TypedIdList createFromParcel(Parcel parcel) {
			return new TypedIdList(parcel);
		}
	
	public TypedIdList[] newArray(int size) {
			return new TypedIdList[size];
		}
	};

	@Override
	public String toString() {
		String result = "";
		if (this.type != null) {
			result += "type: " + this.type.toString() + "\n";
		}
		if (this.ids != null) {
			// With a type set and ids 5 and 8, the output has three lines: the type, then one
			// "ids:" line for each id.
			for (Long idValue : (ArrayList<Long>) this.ids) {
				result += "ids: " + idValue.toString() + "\n";
			}
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.type);
		dest.writeList(getIds());	
	}
}
