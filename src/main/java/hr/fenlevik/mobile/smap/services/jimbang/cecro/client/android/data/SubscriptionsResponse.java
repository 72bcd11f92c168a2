/*
 * Carries a code, a message and a list across a Parcel: the two strings, then the list size and
 * each element, which the Parcel constructor reads back as AccountDetails. code and msg have
 * setters but no getters, so outside this class they surface only through the Parcel and toString.
 * getSubscriptions replaces a null list with an empty one, so writing and printing never meet a
 * null list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class SubscriptionsResponse implements Parcelable {

	private String code;

	private String msg;

	private java.util.ArrayList subscriptions;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.code);
		ParcelSerializer.writeObject(o, this.msg);
		ParcelSerializer.writeObject(o, getSubscriptions().size());
		for (Object obj : getSubscriptions()) {
			ParcelSerializer.writeObject(o, obj);
		}

	}

	public static final Creator<SubscriptionsResponse> CREATOR = new Creator<SubscriptionsResponse>() {

		@Override
		public SubscriptionsResponse createFromParcel(Parcel o) {
			return new SubscriptionsResponse(o);
		}

		@Override
		public SubscriptionsResponse[] newArray(int size) {
			return new SubscriptionsResponse[size];
		}
	};

	public SubscriptionsResponse() {
	}

	public SubscriptionsResponse(Parcel o) {
		this.code = (String) ParcelSerializer.readObject(o);
		this.msg = (String) ParcelSerializer.readObject(o);
		// The count drives the loop below; zero gives an empty list, while a null or negative
		// value throws before any element is read.
		int len = (Integer) ParcelSerializer.readObject(o);
		this.subscriptions = new java.util.ArrayList(len);
		while (len-- > 0) {
			// Each element must be an AccountDetails or the cast throws ClassCastException.
			this.subscriptions.add(AccountDetails.class.cast(ParcelSerializer
					.readObject(o)));
		}

	}

	public java.util.ArrayList getSubscriptions() {
		if (this.subscriptions == null) {
			this.subscriptions = new java.util.ArrayList();
		}
		return this.subscriptions;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Stores the caller's list by reference, so later changes to it appear here; null is allowed
	 * and becomes an empty list on the next getSubscriptions call.
	 */
	public void setSubscriptions(java.util.ArrayList subscriptions) {
		this.subscriptions = subscriptions;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"code\":");
		b.append(this.code != null ? "\"" + this.code + "\"" : null);

		b.append(",\"msg\":");
		b.append(this.msg != null ? "\"" + this.msg + "\"" : null);

		b.append(",\"subscriptions\":");
		b.append(getSubscriptions());

		b.append("}");

		return b.toString();
	}

}
