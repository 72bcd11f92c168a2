/*
 * Holds contact details (email, fax, mobile, phone) plus an id and the id of a linked address, and
 * passes them through a Parcel. The Parcel constructor must read the six fields in the order
 * writeToParcel writes them, and CREATOR is how Android calls that constructor. There is no
 * all-fields constructor, so callers build an instance with the no-argument constructor and the
 * setters.
 */
package hr.fenlevik.mobile.smap.services.lbs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class ContactInfo implements Parcelable {
	private Long id;
	private Long addressId;
	private String email;
	private String fax;
	private String mobile;
	private String phone;
	
	public ContactInfo() {
		super();
	}
	
	/**
	 * Reads id, addressId, email, fax, mobile, phone, matching writeToParcel. A new field has to
	 * be added at the same place in both methods.
	 */
	public ContactInfo(Parcel parcel) {
		this.id = (Long)ParcelSerializer.readObject(parcel);
		this.addressId = (Long)ParcelSerializer.readObject(parcel);
		this.email = (String)ParcelSerializer.readObject(parcel);
		this.fax = (String)ParcelSerializer.readObject(parcel);
		this.mobile = (String)ParcelSerializer.readObject(parcel);
		this.phone = (String)ParcelSerializer.readObject(parcel);
	}
	
	public Long getAddressId() {
		return this.addressId;
	}
	
	public String getEmail() {
		return this.email;
	}
	
	public String getFax() {
		return this.fax;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public String getMobile() {
		return this.mobile;
	}
	
	public String getPhone() {
		return this.phone;
	}
	
	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
    /**
     * Returns 0, declaring no special contents such as file descriptors in the parcel.
     */
    @Override
	public int describeContents() {
		return 0;
	}
    
	public static final Parcelable.Creator<ContactInfo> CREATOR 
	= new Parcelable.Creator<ContactInfo>() {
		
		public ContactInfo createFromParcel(Parcel parcel) {
			return new ContactInfo(parcel);
		}
		
		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
	};
	
    /**
     * Lists only the fields that are set, each on its own line. With only id 3 set the result is
     * "id: 3\n", and an empty contact gives an empty string.
     */
    @Override
	public String toString() {
		String result = "";
		if (this.id != null) {
			result += "id: " + this.id.toString() + "\n";
		}
		if (this.addressId != null) {
			result += "addr: " + this.addressId.toString() + "\n";
		}
		if (this.email != null) {
			result += "eMail: " + this.email.toString() + "\n";
		}
		if (this.fax != null) {
			result += "fax: " + this.fax.toString() + "\n";
		}
		if (this.mobile != null) {
			result += "mobile: " + this.mobile.toString() + "\n";
		}
		if (this.phone != null) {
			result += "phone: " + this.phone.toString() + "\n";
		}
		
		return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, this.id);
		ParcelSerializer.writeObject(dest, this.addressId);
		ParcelSerializer.writeObject(dest, this.email);
		ParcelSerializer.writeObject(dest, this.fax);
		ParcelSerializer.writeObject(dest, this.mobile);
		ParcelSerializer.writeObject(dest, this.phone);	
	}
}
