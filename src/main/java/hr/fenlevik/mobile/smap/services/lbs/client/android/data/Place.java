/*
 * Holds four Long values, id, eoi, geo and addressId, and moves them through a Parcel. The Parcel
 * constructor reads them in the order writeToParcel writes them, and CREATOR is how Android calls
 * that constructor.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Place implements Parcelable {
	private Long id;
	private Long eoi;
	private Long geo;
	private Long addressId;
	
	public Place() {
		super();
	}
	
	/**
	 * Stores the four values as given. Each may be null, and toString then skips it.
	 */
	public Place(Long id, Long eoi, Long geo, Long addressId) {
		this.id = id;
		this.eoi = eoi;
		this.geo = geo;
		this.addressId = addressId;
	}
	/**
	 * Every value is cast to Long, so the write order id, eoi, geo, addressId has to be matched
	 * exactly. Because all four share a type, a swap would not fail at a cast but would silently
	 * put values in the wrong fields.
	 */
	public Place(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		this.eoi = (Long)ParcelSerializer.readObject(parcel);
		this.geo = (Long)ParcelSerializer.readObject(parcel);
		this.addressId = (Long)ParcelSerializer.readObject(parcel);
	}
	
	
	public Long getAddressId() {
		return this.addressId;
	}
	
	public Long getEoi() {
		return this.eoi;
	}
	
	public Long getGeo() {
		return this.geo;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setAddressId(Long addressId) {
		this.addressId = addressId;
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

    @Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<Place> CREATOR 
		= new Parcelable.Creator<Place>() {
		
	public Place createFromParcel(Parcel parcel) {
			return new Place(parcel);
		}
	
	public Place[] newArray(int size) {
			return new Place[size];
		}
	};

	/**
	 * With id 1 and addressId 4 set, the result is "id: 1\naddr: 4\n".
	 */
	@Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.eoi != null) {
			result += "eoi: " + this.eoi.toString() + "\n";
		}
		if (this.geo != null) {
			result += "geo: " + this.geo.toString() + "\n";
		}
		if (this.addressId != null) {
			result += "addr: " + this.addressId.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.eoi);
		ParcelSerializer.writeObject(dest, this.geo);
		ParcelSerializer.writeObject(dest, this.addressId);	
	}
}
