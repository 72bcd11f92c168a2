/*
 * Wraps a list of LoanProduct entries and passes it across Android Parcels as a count followed by
 * each element. getDepositTypes creates an empty list on first access when none is set, and both
 * writeToParcel and toString go through it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;

public class DepositTypeList implements Parcelable {
	
	private ArrayList depositTypes;
	
	public static final Creator<DepositTypeList> CREATOR = new Creator<DepositTypeList>() {
		@Override
		public DepositTypeList createFromParcel(final Parcel parcel) {
			return new DepositTypeList(parcel);
		}

		@Override
		public DepositTypeList[] newArray(final int size) {
			return new DepositTypeList[size];
		}
	};
	
	public DepositTypeList() {
	}
	
	public DepositTypeList(final Parcel parcel) {
		// Reads the element count first. A count of 0 leaves an empty list, and each object that
		// follows must be a LoanProduct.
		int depositTypesSize = (int)ParcelSerializer.readObject(parcel);
		this.depositTypes = new ArrayList(depositTypesSize);
		while (depositTypesSize-- > 0) {
			this.depositTypes.add(LoanProduct.class.cast(ParcelSerializer.readObject(parcel)));
		}
	}

	public ArrayList getDepositTypes() {
		if (depositTypes == null) {
			depositTypes = new ArrayList();
		}

		return depositTypes;
	}

	public void setDepositTypes(ArrayList depositTypes) {
		this.depositTypes = depositTypes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			stringBuilder.append("\"depositTypes\":").append(getDepositTypes());
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, getDepositTypes().size());
		for (LoanProduct loanProduct : (ArrayList<LoanProduct>)getDepositTypes()) {
			ParcelSerializer.writeObject(parcel, loanProduct);
		}
	}

    /**
     * Returns the raw field without the lazy creation, so it can give null where getDepositTypes
     * would give an empty list.
     */
    public ArrayList getProducts() {
        return depositTypes;
    }
}
