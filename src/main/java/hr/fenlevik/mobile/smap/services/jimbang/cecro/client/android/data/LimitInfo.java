/*
 * Pairs a maximum and a current TransactionLimits value and passes both through an Android Parcel,
 * with CREATOR rebuilding instances through the Parcel constructor. Both directions go through
 * ParcelSerializer in the same order: maxLimits, then currentLimits.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class LimitInfo implements Parcelable {

	public LimitInfo()
	{
	}

	private TransactionLimits maxLimits;

	private TransactionLimits currentLimits;

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Each value read back through ParcelSerializer is cast to TransactionLimits, so whatever
	 * writeToParcel stored in each slot must be of that type or null.
	 */
	public LimitInfo(Parcel parcel)
	{
		maxLimits = (TransactionLimits)ParcelSerializer.readObject(parcel);
		currentLimits = (TransactionLimits)ParcelSerializer.readObject(parcel);
	}

	public TransactionLimits getCurrentLimits() {
		return currentLimits;
	}

	public TransactionLimits getMaxLimits() {
		return maxLimits;
	}
	public void setCurrentLimits(TransactionLimits currentLimits) {
		this.currentLimits = currentLimits;
	}
	public void setMaxLimits(TransactionLimits maxLimits) {
		this.maxLimits = maxLimits;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder("{");

		builder.append("\"maxLimits\":");
		// Nested values print through their own toString, and a null limit prints as null.
		builder.append(getMaxLimits());

		builder.append(",\"currentLimits\":");
		builder.append(getCurrentLimits());

		builder.append("}");

		return builder.toString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		ParcelSerializer.writeObject(out, maxLimits);
		ParcelSerializer.writeObject(out, currentLimits);
	}
	public static final Parcelable.Creator<LimitInfo> CREATOR = new Parcelable.Creator<LimitInfo>()
	{
		@Override
		public LimitInfo createFromParcel(Parcel in)
		{
			return new LimitInfo(in);
		}

		@Override
		public LimitInfo[] newArray(int size)
		{
			return new LimitInfo[size];
		}
	};
}
