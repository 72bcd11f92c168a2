/*
 * Wraps a list of StandingOrder items and copies it into and out of Android parcels as a count
 * followed by each item, using ParcelSerializer. The getter creates the list on demand, and both
 * toString and writeToParcel go through it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Class for serialization.
 * 
 */
public class RecurringListResponse implements Parcelable {

	private ArrayList standingOrders;

	public RecurringListResponse() {
		super();
	}

	/**
	 * Creates object from parcel.
	 * 
	 * @param in
	 */
	public RecurringListResponse(Parcel in) {
		{
			// The count must be a non-null Integer for the unboxing to work. Each item must be a
			// StandingOrder or Class.cast throws, and a count of 0 yields an empty list.
			final int size = (Integer) ParcelSerializer.readObject(in);
			final ArrayList array = new ArrayList(size);
			for (int i = size; i > 0; i--) {
				array.add((StandingOrder) StandingOrder.class.cast(ParcelSerializer.readObject(in)));
			}
			this.standingOrders = array;
		}

	}

	public ArrayList getStandingOrders() {
		// A null list is replaced with an empty one, so callers, toString and the writer never
		// work with null.
		if (null == this.standingOrders) {
			this.standingOrders = new ArrayList();
		}
		return this.standingOrders;
	}

	public void setStandingOrders(final ArrayList standingOrders) {
		this.standingOrders = standingOrders;
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"standingOrders\":").append(this.getStandingOrders());
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	public static final Parcelable.Creator<RecurringListResponse> CREATOR = new Parcelable.Creator<RecurringListResponse>() {
		public RecurringListResponse createFromParcel(Parcel in) {
			return new RecurringListResponse(in);
		}

		public RecurringListResponse[] newArray(int size) {
			return new RecurringListResponse[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// A null list has already become empty here, so it is written as count 0. Any item that is
		// not a StandingOrder throws on the cast after the count is written.
		ParcelSerializer.writeObject(dest, getStandingOrders().size());
		for (Iterator rec_iter = getStandingOrders().iterator(); rec_iter.hasNext();) {
			ParcelSerializer.writeObject(dest, (StandingOrder) rec_iter.next());
		}
	}
}
