/*
 * Carries a card number (pan), its current status and a mobile phone number between Android
 * components as a Parcelable. Callers fill it through the no-argument constructor and setters, or
 * rebuild it from a parcel. writeToParcel and the Parcel constructor must keep the pan, status,
 * phone sequence in step.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardStatusInfo implements Parcelable
{

	/**
	 * Android looks up this public static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<CardStatusInfo> CREATOR = new Creator<CardStatusInfo>()
	{
		public CardStatusInfo createFromParcel(Parcel parcel)
		{
			return new CardStatusInfo(parcel);
		}

		public CardStatusInfo[] newArray(int size)
		{
			return (new CardStatusInfo[size]);
		}
	};

	private String pan;
	private String currentStatus;
	private String mobilePhone;

	public CardStatusInfo(Parcel parcel)
	{
		this.pan = (String) ParcelSerializer.readObject(parcel);
		this.currentStatus = (String) ParcelSerializer.readObject(parcel);
		this.mobilePhone = (String) ParcelSerializer.readObject(parcel);
	}

	public CardStatusInfo()
	{
		super();
	}

	public String getCurrentStatus()
	{
		return currentStatus;
	}

	public String getMobilePhone()
	{
		return mobilePhone;
	}

	public void setCurrentStatus(String currentStatus)
	{
		this.currentStatus = currentStatus;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	/**
	 * Returns 0, declaring that the flattened contents hold no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	public void setPan(String pan)
	{
		this.pan = pan;
	}

	@Override
	public String toString()
	{
		return "{" + "\"pan\":" + (this.pan != null ? "\"" + this.pan + "\"" : null) + "," + "\"currentStatus\":"
				+ (this.currentStatus != null ? "\"" + this.currentStatus + "\"" : null) + "," + "\"mobilePhone\":"
				+ (this.mobilePhone != null ? "\"" + this.mobilePhone + "\"" : null) + "}";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		ParcelSerializer.writeObject(parcel, this.pan);
		ParcelSerializer.writeObject(parcel, this.currentStatus);
		ParcelSerializer.writeObject(parcel, this.mobilePhone);
	}

    /**
     * Returns the same field as getMobilePhone, since both read mobilePhone.
     */
    public String getPhoneNumber() {
        return mobilePhone;
    }

    /**
     * Returns currentStatus, the same as getCurrentStatus.
     */
    public String getStatus() {
        return currentStatus;
    }
}
