/*
 * Holds the contact details recorded for one IBAN: how the holder is informed (informChannel), a
 * postal address split into address, city, county, postal and country codes, an email, a phone
 * number, and the date and time of the last change. Every field is a nullable String with its own
 * getter and setter. writeToParcel and the Parcel constructor pass all eleven strings through
 * ParcelSerializer in one fixed sequence.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class IbanContactDetails implements Parcelable
{

	/**
	 * Android looks up this public static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<IbanContactDetails> CREATOR = new Creator<IbanContactDetails>()
	{
		public IbanContactDetails createFromParcel(Parcel parcel)
		{
			return new IbanContactDetails(parcel);
		}

		public IbanContactDetails[] newArray(int size)
		{
			return (new IbanContactDetails[size]);
		}
	};

	private String iban;
	private String informChannel;
	private String address;
	private String city;
	/**
	 * countyCode and countryCode (below) are separate fields whose names differ by one letter;
	 * both are plain strings, so swapping them still compiles.
	 */
	private String countyCode;
	private String postalCode;
	private String countryCode;
	private String email;
	private String phoneNo;
	/**
	 * changeDate and changeTime are kept as separate strings, and nothing here parses or validates
	 * them.
	 */
	private String changeDate;
	private String changeTime;

	/**
	 * Reads the eleven fields in writeToParcel's order, iban first and changeTime last. Since
	 * every read is a String, inserting or moving a field on one side only shifts each later value
	 * into the wrong field without any exception.
	 */
	public IbanContactDetails(Parcel parcel)
	{
		this.iban = (String) ParcelSerializer.readObject(parcel);
		this.informChannel = (String) ParcelSerializer.readObject(parcel);
		this.address = (String) ParcelSerializer.readObject(parcel);
		this.city = (String) ParcelSerializer.readObject(parcel);
		this.countyCode = (String) ParcelSerializer.readObject(parcel);
		this.postalCode = (String) ParcelSerializer.readObject(parcel);
		this.countryCode = (String) ParcelSerializer.readObject(parcel);
		this.email = (String) ParcelSerializer.readObject(parcel);
		this.phoneNo = (String) ParcelSerializer.readObject(parcel);
		this.changeDate = (String) ParcelSerializer.readObject(parcel);
		this.changeTime = (String) ParcelSerializer.readObject(parcel);
	}

	public IbanContactDetails()
	{
		super();
	}

	public String getAddress()
	{
		return address;
	}

	public String getChangeDate()
	{
		return changeDate;
	}

	public String getChangeTime()
	{
		return changeTime;
	}

	public String getCity()
	{
		return city;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public String getCountyCode()
	{
		return countyCode;
	}

	public String getEmail()
	{
		return email;
	}

	public String getIban()
	{
		return iban;
	}

	public String getInformChannel()
	{
		return informChannel;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	/**
	 * Returns 0, declaring that the flattened contents hold no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setChangeDate(String changeDate)
	{
		this.changeDate = changeDate;
	}

	public void setChangeTime(String changeTime)
	{
		this.changeTime = changeTime;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public void setCountyCode(String countyCode)
	{
		this.countyCode = countyCode;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setIban(String iban)
	{
		this.iban = iban;
	}

	public void setInformChannel(String informChannel)
	{
		this.informChannel = informChannel;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	/**
	 * Field order matches parcel order and nulls print unquoted; with only iban "HR1" and email
	 * "e" set, the output is
	 * {"iban":"HR1","informChannel":null,...,"email":"e",...,"changeTime":null}.
	 */
	@Override
	public String toString()
	{
		return "{" + "\"iban\":" + (this.iban != null ? "\"" + this.iban + "\"" : null) + "," + "\"informChannel\":"
				+ (this.informChannel != null ? "\"" + this.informChannel + "\"" : null) + "," + "\"address\":"
				+ (this.address != null ? "\"" + this.address + "\"" : null) + "," + "\"city\":"
				+ (this.city != null ? "\"" + this.city + "\"" : null) + "," + "\"countyCode\":"
				+ (this.countyCode != null ? "\"" + this.countyCode + "\"" : null) + "," + "\"postalCode\":"
				+ (this.postalCode != null ? "\"" + this.postalCode + "\"" : null) + "," + "\"countryCode\":"
				+ (this.countryCode != null ? "\"" + this.countryCode + "\"" : null) + "," + "\"email\":"
				+ (this.email != null ? "\"" + this.email + "\"" : null) + "," + "\"phoneNo\":"
				+ (this.phoneNo != null ? "\"" + this.phoneNo + "\"" : null) + "," + "\"changeDate\":"
				+ (this.changeDate != null ? "\"" + this.changeDate + "\"" : null) + "," + "\"changeTime\":"
				+ (this.changeTime != null ? "\"" + this.changeTime + "\"" : null) + "}";
	}

	/**
	 * Writes every field unconditionally, null or not, so the reader's eleven fixed reads stay
	 * aligned.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		ParcelSerializer.writeObject(parcel, this.iban);
		ParcelSerializer.writeObject(parcel, this.informChannel);
		ParcelSerializer.writeObject(parcel, this.address);
		ParcelSerializer.writeObject(parcel, this.city);
		ParcelSerializer.writeObject(parcel, this.countyCode);
		ParcelSerializer.writeObject(parcel, this.postalCode);
		ParcelSerializer.writeObject(parcel, this.countryCode);
		ParcelSerializer.writeObject(parcel, this.email);
		ParcelSerializer.writeObject(parcel, this.phoneNo);
		ParcelSerializer.writeObject(parcel, this.changeDate);
		ParcelSerializer.writeObject(parcel, this.changeTime);
	}
}
