/*
 * Wraps a list of LedgerRecord so it can cross Android component boundaries as a Parcelable. The
 * parcel layout is an Integer count followed by that many elements, each written and read through
 * ParcelSerializer. The getter replaces a null list with an empty one, so writeToParcel and
 * toString never see null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class BlockedAmountList implements Parcelable {
	private ArrayList<LedgerRecord> blockedAmountsList;
	
	public BlockedAmountList() {
		super();
	}
	
	// Constructor used in the custom object deserialization process.
	@SuppressWarnings("unchecked")
	public BlockedAmountList(final Parcel in) {
		// The count is unboxed from Integer, so a null here throws NullPointerException. A
		// negative count makes the ArrayList constructor throw IllegalArgumentException. Zero
		// gives an empty list and no element reads.
		int size = (Integer)ParcelSerializer.readObject(in);
		blockedAmountsList = new ArrayList(size);
		
		while (size-- > 0) {
			// A count of 3 means exactly three readObject calls. Null elements pass the cast and
			// are kept, and any other type throws ClassCastException.
			blockedAmountsList.add(LedgerRecord.class.cast(ParcelSerializer.readObject(in)));
		}
	}
	
	// Getters
	@SuppressWarnings("unchecked")
	public ArrayList<LedgerRecord> getBlockedAmountsList() {
		if (blockedAmountsList == null) {
			// A list left null by the default constructor or by setBlockedAmountsList(null)
			// becomes empty here, so toString prints [] for it.
			blockedAmountsList = new ArrayList();
		}
		
		return blockedAmountsList;
	}
	
	// Setters
	public void setBlockedAmountsList(final ArrayList blockedAmountsList) {
		this.blockedAmountsList = blockedAmountsList;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		sb.append("\"blockedAmountsList\":").append(getBlockedAmountsList());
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
		ParcelSerializer.writeObject(out, getBlockedAmountsList().size());
		
		for (LedgerRecord obj : (ArrayList<LedgerRecord>)getBlockedAmountsList()) {
			ParcelSerializer.writeObject(out, obj);
		}
	}

	// Custom object deserialization.
	public static final Parcelable.Creator<BlockedAmountList> CREATOR = new Parcelable.Creator<BlockedAmountList>() {
		@Override
		public BlockedAmountList createFromParcel(final Parcel in) {
			return new BlockedAmountList(in);
		}

		@Override
		public BlockedAmountList[] newArray(final int size) {
			return new BlockedAmountList[size];
		}
	};
}
