/*
 * Carries eight text fields, cnp, first and last name, county, city, address, telephone and email,
 * and lets Android pass them between components as a Parcel. Callers fill it through the
 * no-argument constructor and setters; writeToParcel and the Parcel constructor move the fields in
 * one fixed order, and toString renders them as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountEntry2 implements Parcelable 
{
	public AccountEntry2() 
	{
	}
	
	private String cnp;
	private String firstName;
	private String lastName;
	private String county;
	private String city;
	private String address;
	private String telephone;
	private String email;

	public String getAddress()
	{
		return address;
	}

	public String getCity()
	{
		return city;
	}

	public String getCnp()
	{
		return cnp;
	}

	public String getCounty()
	{
		return county;
	}

	public int describeContents() 
	{
		return 0;
	}

	public String getEmail()
	{
		return email;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setAddress(String value)
	{
		address = value;
	}

	public void setCity(String value)
	{
		city = value;
	}

	public void setCnp(String value)
	{
		cnp = value;
	}

	public void setCounty(String value)
	{
		county = value;
	}

	public void setEmail(String value)
	{
		email = value;
	}

	public void setFirstName(String value)
	{
		firstName = value;
	}

	public void setLastName(String value)
	{
		lastName = value;
	}

	public void setTelephone(String value)
	{
		telephone = value;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"cnp\":");
		// Each field becomes "name":"value", or "name":null without quotes when unset, in the same
		// order as the fields are declared.
		sb.append(cnp != null ? "\"" + cnp + "\"" : null);
		sb.append(",\"firstName\":");
		sb.append(firstName != null ? "\"" + firstName + "\"" : null);
		sb.append(",\"lastName\":");
		sb.append(lastName != null ? "\"" + lastName + "\"" : null);
		sb.append(",\"county\":");
		sb.append(county != null ? "\"" + county + "\"" : null);
		sb.append(",\"city\":");
		sb.append(city != null ? "\"" + city + "\"" : null);
		sb.append(",\"address\":");
		sb.append(address != null ? "\"" + address + "\"" : null);
		sb.append(",\"telephone\":");
		sb.append(telephone != null ? "\"" + telephone + "\"" : null);
		sb.append(",\"email\":");
		sb.append(email != null ? "\"" + email + "\"" : null);
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// The eight writes pair one to one with the eight reads in the Parcel constructor; adding
		// a field means adding it at the same position in both methods.
		ParcelSerializer.writeObject(dest, cnp);
		ParcelSerializer.writeObject(dest, firstName);
		ParcelSerializer.writeObject(dest, lastName);
		ParcelSerializer.writeObject(dest, county);
		ParcelSerializer.writeObject(dest, city);
		ParcelSerializer.writeObject(dest, address);
		ParcelSerializer.writeObject(dest, telephone);
		ParcelSerializer.writeObject(dest, email);
	}
	
	public static final Creator<AccountEntry2> CREATOR = new Creator() 
	{
		public AccountEntry2 createFromParcel(Parcel in) 
	    {
			return new AccountEntry2(in);
	    }
		
	    public AccountEntry2[] newArray(int size) 
	    {
	    	return new AccountEntry2[size];
	    }
	};
	
	public AccountEntry2(Parcel in)
	{
		// Reads each value in the order writeToParcel wrote it and casts it to String; a field
		// moved in one method but not the other shifts every later field.
		cnp = (String) ParcelSerializer.readObject(in);
		firstName = (String) ParcelSerializer.readObject(in);
		lastName = (String) ParcelSerializer.readObject(in);
		county = (String) ParcelSerializer.readObject(in);
		city = (String) ParcelSerializer.readObject(in);
		address = (String) ParcelSerializer.readObject(in);
		telephone = (String) ParcelSerializer.readObject(in);
		email = (String) ParcelSerializer.readObject(in);
	}
}
