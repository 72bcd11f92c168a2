/*
 * Pairs an IBAN string with a currency string and lets Android pass the pair between components as
 * a Parcel, writing and reading iban first and currency second.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class IbanItem implements Parcelable 
{
	public IbanItem() 
	{
	}
	
	private String iban;
	private String currency;

	public String getCurrency()
	{
		return currency;
	}

	public String getIban()
	{
		return iban;
	}

	public void setCurrency(String value)
	{
		currency = value;
	}

	public void setIban(String value)
	{
		iban = value;
	}
	
	public int describeContents() 
	{
		return 0;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"iban\":");
		// A null field is printed as unquoted null and a set one in double quotes.
		sb.append(iban != null ? "\"" + iban + "\"" : null);
		sb.append(",\"currency\":");
		sb.append(currency != null ? "\"" + currency + "\"" : null);
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// The Parcel constructor reads in this same order, iban then currency; swapping either
		// side swaps the two values.
		ParcelSerializer.writeObject(dest, iban);
		ParcelSerializer.writeObject(dest, currency);
	}
	
	public static final Creator<IbanItem> CREATOR = new Creator() 
	{
		public IbanItem createFromParcel(Parcel in) 
	    {
			return new IbanItem(in);
	    }
		
	    public IbanItem[] newArray(int size) 
	    {
	    	return new IbanItem[size];
	    }
	};
	
	public IbanItem(Parcel in)
	{
		iban = (String) ParcelSerializer.readObject(in);
		currency = (String) ParcelSerializer.readObject(in);
	}
}
