/*
 * Records whether an IBAN is activated, along with the activation date and the last change date
 * and time kept as strings, and carries the record through an Android Parcel. Values are set
 * through setters. status is a Boolean that may be null, and isActive treats null as false. The
 * Parcel constructor reads iban, status and the three strings in the order writeToParcel writes
 * them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class IbanActivationStatus implements Parcelable
{
	/* Traits */

	public static final Creator<IbanActivationStatus> CREATOR = new Creator<IbanActivationStatus>()
	{
		public IbanActivationStatus createFromParcel(Parcel parcel)
		{
			return new IbanActivationStatus(parcel);
		}

		public IbanActivationStatus[] newArray(int size)
		{
			return (new IbanActivationStatus[size]);
		}
	};

	/* Member Variables */

	private String activationDate;
	private String changeDate;
	private String changeTime;
	private String iban;
	private Boolean status;

	/* Constructors */

	public IbanActivationStatus(Parcel parcel)
	{
		this.iban = (String) ParcelSerializer.readObject(parcel);
		// status is cast to Boolean rather than unboxed, so a null read stays null instead of
		// throwing.
		this.status = (Boolean) ParcelSerializer.readObject(parcel);
		this.activationDate = (String) ParcelSerializer.readObject(parcel);
		this.changeDate = (String) ParcelSerializer.readObject(parcel);
		this.changeTime = (String) ParcelSerializer.readObject(parcel);
	}

	public IbanActivationStatus()
	{
		super();
	}

	/* Methods */

	public Boolean getStatus()
	{
		return status;
	}

	public void setActivationDate(String activationDate)
	{
		this.activationDate = activationDate;
	}

	public void setChangeDate(String changeDate)
	{
		this.changeDate = changeDate;
	}

	public void setChangeTime(String changeTime)
	{
		this.changeTime = changeTime;
	}

	/* Interface Implementations */

	/* Parcelable */

	public int describeContents()
	{
		return 0;
	}

	public void setIban(String iban)
	{
		this.iban = iban;
	}

	public void setStatus(Boolean status)
	{
		this.status = status;
	}

	public String toString()
	{
		String result = "";
		// status goes in through getStatus without quotes, giving true, false or null, e.g.
		// {"iban":"x","status":true,...}.
		result = "{" + "\"iban\":" + (this.iban != null ? "\"" + this.iban + "\"" : null) + "," + "\"status\":"
				+ getStatus() + "," + "\"activationDate\":"
				+ (this.activationDate != null ? "\"" + this.activationDate + "\"" : null) + "," + "\"changeDate\":"
				+ (this.changeDate != null ? "\"" + this.changeDate + "\"" : null) + "," + "\"changeTime\":"
				+ (this.changeTime != null ? "\"" + this.changeTime + "\"" : null) + "}";
		return result;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		ParcelSerializer.writeObject(parcel, this.iban);
		ParcelSerializer.writeObject(parcel, this.status);
		ParcelSerializer.writeObject(parcel, this.activationDate);
		ParcelSerializer.writeObject(parcel, this.changeDate);
		ParcelSerializer.writeObject(parcel, this.changeTime);
	}

    /**
     * Treats a null status as inactive; the null check comes first, so unboxing status cannot
     * throw NullPointerException.
     */
    public boolean isActive() {
        return status != null && status;
    }
}
