/*
 * Wraps a list of banks for a Parcel: writeToParcel stores the element count and then each
 * element, and the Parcel constructor reads the count back and rebuilds that many BankBeneficiary
 * items.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class BankDetailsResult implements Parcelable 
{
	public BankDetailsResult() 
	{
	}
	
	private ArrayList banks;

	public ArrayList getBanks()
	{
		// Created lazily, so getBanks never returns null, even after setBanks(null).
		if (banks == null)
			banks = new ArrayList();
		
		return banks;
	}

	public void setBanks(ArrayList value)
	{
		banks = value;
	}
	
	public int describeContents() 
	{
		return 0;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"banks\":");
		sb.append(getBanks());
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		// The count goes first so the reader knows how many items follow; two banks give 2, item,
		// item.
		ParcelSerializer.writeObject(dest, getBanks().size());
		for (Object item : getBanks()) {
			ParcelSerializer.writeObject(dest, item);
		}
	}
	
	public static final Creator<BankDetailsResult> CREATOR = new Creator() 
	{
		public BankDetailsResult createFromParcel(Parcel in) 
	    {
			return new BankDetailsResult(in);
	    }
		
	    public BankDetailsResult[] newArray(int size) 
	    {
	    	return new BankDetailsResult[size];
	    }
	};
	
	@SuppressWarnings("unchecked")
	public BankDetailsResult(Parcel in)
	{
		int limit = (Integer) ParcelSerializer.readObject(in);
		banks = new ArrayList(limit);
		while (limit-- > 0) {
			// Each item is cast to BankBeneficiary, so an element of another type written here
			// throws ClassCastException on reading.
			getBanks().add(BankBeneficiary.class.cast(ParcelSerializer.readObject(in)));
		}
	}

    public ArrayList getBeneficiaries() {
        // Returns the field as it is, so unlike getBanks this can be null.
        return banks;
    }
}
