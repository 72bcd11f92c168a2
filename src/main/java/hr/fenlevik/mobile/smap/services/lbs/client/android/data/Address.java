/*
 * Holds a postal address as seven nullable fields and moves it between Android components as a
 * Parcelable. writeToParcel writes the fields through ParcelSerializer in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in the same order, so both lists
 * must change together. toString prints only the fields that are set, and getHouseNumber is a
 * second name for the number field.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Address implements Parcelable {
	private Long id;
	private String city;
	private Long countryId;
	private String notes;
	private String number;
	private String postalCode;
	private String street;
	
	public Address() {
		super();
	}
	
	/**
	 * Sets every field directly, and any argument may be null.
	 */
	public Address(Long id, String city, Long countryId, String notes, String number, String postalCode, String street) {
		this.id = id;
		this.city = city;
		this.countryId = countryId;
		this.notes = notes;
		this.number = number;
		this.postalCode = postalCode;
		this.street = street;
	}
	/**
	 * Reads in the order writeToParcel writes: id, city, countryId, notes, number, postalCode,
	 * street. Reading in another order would give one field another's value or fail at a cast.
	 */
	public Address(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		this.city = (String)ParcelSerializer.readObject(parcel);
		this.countryId = (Long)ParcelSerializer.readObject(parcel);
		this.notes = (String)ParcelSerializer.readObject(parcel);
		this.number = (String)ParcelSerializer.readObject(parcel);
		this.postalCode = (String)ParcelSerializer.readObject(parcel);
		this.street = (String)ParcelSerializer.readObject(parcel);
	}
	
	
	public String getCity() {
		return this.city;
	}
	
	public Long getCountryId() {
		return this.countryId;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public String getNotes() {
		return this.notes;
	}
	
	public String getNumber() {
		return this.number;
	}
	
	public String getPostalCode() {
		return this.postalCode;
	}
	
	public String getStreet() {
		return this.street;
	}
	
    public void setCity(String city) {
        this.city = city;
    }
    
	public void setCountryId(Long countryId) {
		this.countryId = countryId;
	}
    
	public void setId(Long id) {
		this.id = id;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setNumber(String number) {
		this.number = number;
	}
    
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setStreet(String street) {
		this.street = street;
	}

    @Override
	public int describeContents() {
		return 0;
	}
    
	/**
	 * Android rebuilds Address objects from a Parcel through this field, and newArray returns an
	 * array whose slots are all null.
	 */
	public static final Parcelable.Creator<Address> CREATOR 
		= new Parcelable.Creator<Address>() {
		
	public Address createFromParcel(Parcel parcel) {
			return new Address(parcel);
		}
	
	public Address[] newArray(int size) {
			return new Address[size];
		}
	};

	/**
	 * Joins a "label: value" line for each non-null field. An address with only city and
	 * postalCode set gives two lines, and one with nothing set gives an empty string.
	 */
	@Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.city != null) {
			result += "city: " + this.city.toString() + "\n";
		}
		if (this.countryId != null) {
			result += "cntr: " + this.countryId.toString() + "\n";
		}
		if (this.notes != null) {
			result += "notes: " + this.notes.toString() + "\n";
		}
		if (this.number != null) {
			result += "number: " + this.number.toString() + "\n";
		}
		if (this.postalCode != null) {
			result += "post: " + this.postalCode.toString() + "\n";
		}
		if (this.street != null) {
			result += "street: " + this.street.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.city);
		ParcelSerializer.writeObject(dest, this.countryId);
		ParcelSerializer.writeObject(dest, this.notes);
		ParcelSerializer.writeObject(dest, this.number);
		ParcelSerializer.writeObject(dest, this.postalCode);
		ParcelSerializer.writeObject(dest, this.street);	
	}

    /**
     * Returns the same value as getNumber.
     */
    public String getHouseNumber() {
        return number;
    }
}
