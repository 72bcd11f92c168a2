/*
 * Holds a beneficiary's SWIFT code, name, address, country and account number, and carries them
 * across Android Parcels. The five-argument constructor or the setters fill the fields.
 * writeToParcel writes them in a fixed order that the Parcel constructor reads back one by one,
 * and toString prints them as a JSON-like object. getNumber and getBankCode return the same values
 * as getAccountNumber and getSwiftCode.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class BankBeneficiary implements Parcelable{

	private String swiftCode;
	private String name;
	private String address;
	private String country;
	private String accountNumber;
	
	/**
	 * Android needs this CREATOR to recreate BankBeneficiary objects from a Parcel and to build
	 * arrays of them.
	 */
	public static final Creator<BankBeneficiary> CREATOR = new Creator<BankBeneficiary>() {
		@Override
		public BankBeneficiary createFromParcel(final Parcel parcel) {
			return new BankBeneficiary(parcel);
		}

		@Override
		public BankBeneficiary[] newArray(final int size) {
			return new BankBeneficiary[size];
		}
	};
	
	/**
	 * Leaves every field null, for callers that fill it through the setters.
	 */
	public BankBeneficiary() {
	}

	public BankBeneficiary(String swiftCode, String name, String address,
			String country, String accountNumber) {
		super();
		this.swiftCode = swiftCode;
		this.name = name;
		this.address = address;
		this.country = country;
		this.accountNumber = accountNumber;
	}

	/**
	 * The read order must match writeToParcel: swiftCode, name, address, country, accountNumber.
	 * Because all five are Strings, a mismatch would silently put one value into another field
	 * rather than fail a cast.
	 */
	public BankBeneficiary(final Parcel parcel) {
		this.swiftCode = (String)ParcelSerializer.readObject(parcel);
		this.name = (String)ParcelSerializer.readObject(parcel);
		this.address = (String)ParcelSerializer.readObject(parcel);
		this.country = (String)ParcelSerializer.readObject(parcel);
		this.accountNumber = (String)ParcelSerializer.readObject(parcel);
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSwiftCode() {
		return swiftCode;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSwiftCode(String swiftCode) {
		this.swiftCode = swiftCode;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			// Each non-null string is quoted, so a name abc becomes "name":"abc", and a null one
			// prints as the unquoted word null.
			stringBuilder.append("\"swiftCode\":").append(swiftCode != null ? "\"" + swiftCode + "\"" : null);
			stringBuilder.append(",\"name\":").append(name != null ? "\"" + name + "\"" : null);
			stringBuilder.append(",\"address\":").append(address != null ? "\"" + address + "\"" : null);
			stringBuilder.append(",\"country\":").append(country != null ? "\"" + country + "\"" : null);
			stringBuilder.append(",\"accountNumber\":").append(accountNumber != null ? "\"" + accountNumber + "\"" : null);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, swiftCode);
		ParcelSerializer.writeObject(parcel, name);
		ParcelSerializer.writeObject(parcel, address);
		ParcelSerializer.writeObject(parcel, country);
		ParcelSerializer.writeObject(parcel, accountNumber);
	}

    /**
     * Returns the same accountNumber field as getAccountNumber.
     */
    public String getNumber() {
        return accountNumber;
    }

    /**
     * Returns the same swiftCode field as getSwiftCode.
     */
    public String getBankCode() {
        return swiftCode;
    }
}
