/*
 * Wraps a single end-to-end id string and carries it across Android Parcels; toString gives it as
 * a one-field JSON-like object.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentReference implements Parcelable {

	private String endToEndId;
	
	/**
	 * The public static CREATOR that Android needs to rebuild a PaymentReference from a Parcel.
	 */
	public static final Creator<PaymentReference> CREATOR = new Creator<PaymentReference>() {
		@Override
		public PaymentReference createFromParcel(final Parcel parcel) {
			return new PaymentReference(parcel);
		}

		@Override
		public PaymentReference[] newArray(final int size) {
			return new PaymentReference[size];
		}
	};

	public PaymentReference() {
	}

	/**
	 * Sets the id directly; the no-argument constructor leaves it null for setEndToEndId to fill.
	 */
	public PaymentReference(String endToEndId) {
		super();
		this.endToEndId = endToEndId;
	}

	/**
	 * Reads back the one string that writeToParcel writes.
	 */
	public PaymentReference(final Parcel parcel) {
		this.endToEndId = (String)ParcelSerializer.readObject(parcel);
	}

	public String getEndToEndId() {
		return endToEndId;
	}

	public void setEndToEndId(String endToEndId) {
		this.endToEndId = endToEndId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			// A null id prints as {"endToEndId":null}, and a value abc prints as
			// {"endToEndId":"abc"}.
			stringBuilder.append("\"endToEndId\":").append(endToEndId != null ? "\"" + endToEndId + "\"" : null);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, endToEndId);
	}
}
