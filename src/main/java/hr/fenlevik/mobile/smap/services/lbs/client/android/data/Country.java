/*
 * Holds a country's id, name and ISO 3166 code and carries them through a Parcel. The Parcel
 * constructor, reached through CREATOR, reads id, name and iso3166Code in the same order
 * writeToParcel writes them. There is no all-fields constructor, so instances are filled through
 * the setters.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Country implements Parcelable {
	private Long id;
	private String name;
	private String iso3166Code;
	
	public Country() {
		super();
	}
	
	/**
	 * The order must stay id, name, iso3166Code to match writeToParcel.
	 */
	public Country(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		this.name = (String)ParcelSerializer.readObject(parcel);
		this.iso3166Code = (String)ParcelSerializer.readObject(parcel);
	}
	
	
	public String getIso3166Code() {
		return this.iso3166Code;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
    public void setIso3166Code(String iso3166Code) {
        this.iso3166Code = iso3166Code;
    }
    
	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
    
    @Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<Country> CREATOR 
		= new Parcelable.Creator<Country>() {
		
	public Country createFromParcel(Parcel parcel) {
			return new Country(parcel);
		}
	
	public Country[] newArray(int size) {
			return new Country[size];
		}
	};

	/**
	 * Prints the code under the label "ISO_3166_1". A country with only name and code set gives
	 * two lines, and one with nothing set gives an empty string.
	 */
	@Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.name != null) {
			result += "name: " + this.name.toString() + "\n";
		}
		if (this.iso3166Code != null) {
			result += "ISO_3166_1: " + this.iso3166Code.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.name);
		ParcelSerializer.writeObject(dest, this.iso3166Code);	
	}    
}
