package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/** Class <code>SubscriptionList</code> holds the list of the subscriptions.
 */
public class SubscriptionList implements Parcelable {

	/** The list of subscriptions (may be empty). */
	private ArrayList subscriptions;



	/** Creates a new instance of <code>SubscriptionList</code> */
	public SubscriptionList() {
		super();
	}

	/** Creates a new instance of <code>SubscriptionList</code>
	 *
	 * @param parcel The parcelable instance
	 */
	public SubscriptionList(Parcel parcel) {
		super();
		// The parcel holds an Integer count followed by that many DirectDebitSubscription entries.
		// A null count fails on unboxing, and a negative one makes the ArrayList constructor
		// throw.
		int subscriptionsLength = ((Integer)ParcelSerializer.readObject(parcel)).intValue();
		this.subscriptions = new ArrayList(subscriptionsLength);
		while (subscriptionsLength-- > 0) this.subscriptions.add(DirectDebitSubscription.class.cast(ParcelSerializer.readObject(parcel)));
	}

	/**
	 * Gets the list of subscriptions (may be empty).
	 */
	public ArrayList getSubscriptions() {
		// Never returns null. A list left unset or set to null is written as count 0 and read back
		// as an empty list.
		if (this.subscriptions == null) this.subscriptions = new ArrayList();
		return this.subscriptions;
	}

	public int describeContents() {
		return 0;
	}

	/** Sets a new list of subscriptions (may be empty).
	 *
	 * @param value The list of subscriptions (may be empty).
	 */
	public void setSubscriptions(ArrayList value) {
		this.subscriptions = value;
	}

	public String toString() {
		return "{\"subscriptions\":" + getSubscriptions()
			 + "}";
	}

	public void writeToParcel(Parcel parcel, int flags) {
		ParcelSerializer.writeObject(parcel, getSubscriptions().size());
		Iterator iter = getSubscriptions().iterator();
		while (iter.hasNext()) {
			// An element of another type throws ClassCastException after the count has already
			// been written.
			ParcelSerializer.writeObject(parcel, (DirectDebitSubscription)iter.next());
		}
	}

	/** Transparent creator used for parcel marshalling */
	public static final Parcelable.Creator<SubscriptionList> CREATOR = new Parcelable.Creator<SubscriptionList>() {
		public SubscriptionList createFromParcel(Parcel parcel) {
			return new SubscriptionList(parcel);
		}

		public SubscriptionList[] newArray(int size) {
			return new SubscriptionList[size];
		}
	};

    public ArrayList getResults() {
        return getSubscriptions();
    }
}
