/*
 * Describes a selectable list, a key with its ValueLabel options and the chosen value, and lets
 * Android pass it as a Parcel. The parcel holds the key, the option count, each option and then
 * the selected value, and the Parcel constructor reads them back in that order. getType and
 * getListName both return the key, and getSelected and setSelected share selectedValue with the
 * plain accessors.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class BenefListType implements Parcelable 
{
	public BenefListType() 
	{
	}
	
	private String key;
	private ArrayList<ValueLabel> options;
	private String selectedValue;

	public String getKey()
	{
		return key;
	}

	public ArrayList<ValueLabel> getOptions()
	{
		// Created on first use, so callers can add options without setting a list first.
		if (options == null)
			options = new ArrayList<>();
		
		return options;
	}

	public String getSelectedValue()
	{
		return selectedValue;
	}

	public void setKey(String value)
	{
		key = value;
	}

	public int describeContents() 
	{
		return 0;
	}

	/**
	 * The raw list is stored without checking its elements; each must be a ValueLabel, or the cast
	 * in the Parcel constructor fails when it is read back.
	 */
	public void setOptions(ArrayList value)
	{
		options = value;
	}

	public void setSelectedValue(String value)
	{
		selectedValue = value;
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"key\":");
		sb.append(key != null ? "\"" + key + "\"" : null);
		sb.append(",\"options\":");
		sb.append(getOptions());
		sb.append(",\"selectedValue\":");
		sb.append(selectedValue != null ? "\"" + selectedValue + "\"" : null);
		sb.append("}");
		return sb.toString();
	}

	public void writeToParcel(Parcel dest, int arg1) 
	{		
		ParcelSerializer.writeObject(dest, key);
		ParcelSerializer.writeObject(dest, getOptions().size());
		for (Object item : getOptions()) {
			ParcelSerializer.writeObject(dest, item);
		}
		ParcelSerializer.writeObject(dest, selectedValue);
	}
	
	public static final Creator<BenefListType> CREATOR = new Creator() 
	{
		public BenefListType createFromParcel(Parcel in) 
	    {
			return new BenefListType(in);
	    }
		
	    public BenefListType[] newArray(int size) 
	    {
	    	return new BenefListType[size];
	    }
	};
	
	@SuppressWarnings("unchecked")
	public BenefListType(Parcel in)
	{
		key = (String) ParcelSerializer.readObject(in);
		// A zero count leaves an empty list; the count must be read before the options so that
		// selectedValue is taken from the right position.
		int limit = (Integer) ParcelSerializer.readObject(in);
		options = new ArrayList<>(limit);
		while (limit-- > 0) {
			getOptions().add(ValueLabel.class.cast(ParcelSerializer.readObject(in)));
		}
		selectedValue = (String) ParcelSerializer.readObject(in);
	}

    public String getType() {
        return key;
    }

    public String getListName() {
        return key;
    }

    public String getSelected() {
        return selectedValue;
    }

    public void setSelected(String value) {
        selectedValue = value;
    }
}
