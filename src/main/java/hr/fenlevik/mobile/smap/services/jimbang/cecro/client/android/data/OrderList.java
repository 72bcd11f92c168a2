/*
 * Carries a list of InsurancePolicy objects across Android Parcels, written as a count followed by
 * each policy and read back the same way. getIFrameOrders lazily creates an empty list, and
 * writeToParcel and toString both use it, so a null list behaves as empty.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class OrderList implements Parcelable {
	
	private ArrayList<InsurancePolicy> iFrameOrders;

	public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
		@Override
		public OrderList createFromParcel(final Parcel parcel) {
			return new OrderList(parcel);
		}

		@Override
		public OrderList[] newArray(final int size) {
			return new OrderList[size];
		}
	};

	public OrderList() {
	}

	public OrderList(final Parcel parcel) {
		// The count is unboxed from an Integer; a count of 3 reads three InsurancePolicy objects,
		// and any other type at those positions fails Class.cast.
		int iFrameOrdersSize = (int)ParcelSerializer.readObject(parcel);
		this.iFrameOrders = new ArrayList<>(iFrameOrdersSize);
		while (iFrameOrdersSize-- > 0) {
			this.iFrameOrders.add(InsurancePolicy.class.cast(ParcelSerializer.readObject(parcel)));
		}
	}

	public ArrayList<InsurancePolicy> getIFrameOrders() {
		if (iFrameOrders == null) {
			iFrameOrders = new ArrayList<>();
		}

		return iFrameOrders;
	}

	public void setIFrameOrders(ArrayList iFrameOrders) {
		this.iFrameOrders = iFrameOrders;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			// The key is printed as IFrameOrders with a capital I, not as the field name.
			stringBuilder.append("\"IFrameOrders\":").append(getIFrameOrders());
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, getIFrameOrders().size());
		for (InsurancePolicy iFrameOrder : (ArrayList<InsurancePolicy>)getIFrameOrders()) {
			ParcelSerializer.writeObject(parcel, iFrameOrder);
		}
	}
}
