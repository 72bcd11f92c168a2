package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

/**
 * Wraps a raw list whose elements are written and read as ProviderModule.
 */
public class AuthTransactionList implements Parcelable {
	private ArrayList authTransactionsList;
	
	public AuthTransactionList() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	@SuppressWarnings("unchecked")
	public AuthTransactionList(final Parcel in) {
		// The element count comes first and is unboxed, so an Integer must always be in this
		// position. A negative count makes the ArrayList constructor throw.
		int size = (Integer)ParcelSerializer.readObject(in);
		authTransactionsList = new ArrayList(size);
		
		while (size-- > 0) {
			// An element that is not a ProviderModule throws ClassCastException here; null passes
			// the cast.
			authTransactionsList.add(ProviderModule.class.cast(ParcelSerializer.readObject(in)));
		}
	}
	
	// Getters
	@SuppressWarnings("unchecked")
	public ArrayList<ProviderModule> getAuthTransactionsList() {
		// Never returns null. A missing list is replaced by an empty one, so a null list
		// round-trips as empty.
		if (authTransactionsList == null) {
			authTransactionsList = new ArrayList();
		}
		
		return authTransactionsList;
	}
	
	// Setters
	public void setAuthTransactionsList(final ArrayList authTransactionsList) {
		this.authTransactionsList = authTransactionsList;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		sb.append("\"authTransactionsList\":").append(getAuthTransactionsList());
		sb.append("}");
		
		return sb.toString();
	}

	// Custom object serialization.
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// The count goes first, then each element, matching the constructor's loop.
		ParcelSerializer.writeObject(out, getAuthTransactionsList().size());
		
		for (ProviderModule obj : (ArrayList<ProviderModule>)getAuthTransactionsList()) {
			ParcelSerializer.writeObject(out, obj);
		}
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<AuthTransactionList> CREATOR = new Parcelable.Creator<AuthTransactionList>() {
		@Override
		public AuthTransactionList createFromParcel(final Parcel in) {
			return new AuthTransactionList(in);
		}

		@Override
		public AuthTransactionList[] newArray(final int size) {
			return new AuthTransactionList[size];
		}
	};
}
