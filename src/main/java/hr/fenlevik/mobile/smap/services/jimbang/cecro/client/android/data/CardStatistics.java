/*
 * Carries per-card contactless figures, made of a pan with a transaction count and a total amount,
 * across Android Parcels. writeToParcel and the Parcel constructor move the three fields through
 * ParcelSerializer in the same order. toString builds JSON-like text and shows the amount in a
 * fixed decimal form.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CardStatistics implements Parcelable {
	
	private String pan;
	private Integer contactlessTrnsCount;
	private Double contactlessTrnsAmt;

	public static final Creator<CardStatistics> CREATOR = new Creator<CardStatistics>() {
		@Override
		public CardStatistics createFromParcel(final Parcel parcel) {
			return new CardStatistics(parcel);
		}

		@Override
		public CardStatistics[] newArray(final int size) {
			return new CardStatistics[size];
		}
	};

	public CardStatistics() {
	}

	/**
	 * Reads pan, count and amount in writeToParcel's order; the casts throw ClassCastException if
	 * the Parcel holds a different type at a position.
	 */
	public CardStatistics(final Parcel parcel) {
		this.pan = (String)ParcelSerializer.readObject(parcel);
		this.contactlessTrnsCount = (Integer)ParcelSerializer.readObject(parcel);
		this.contactlessTrnsAmt = (Double)ParcelSerializer.readObject(parcel);
	}

	public Double getContactlessTrnsAmt() {
		return contactlessTrnsAmt;
	}

	public Integer getContactlessTrnsCount() {
		return contactlessTrnsCount;
	}

	public String getPan() {
		return pan;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setContactlessTrnsAmt(Double contactlessTrnsAmt) {
		this.contactlessTrnsAmt = contactlessTrnsAmt;
	}

	public void setContactlessTrnsCount(Integer contactlessTrnsCount) {
		this.contactlessTrnsCount = contactlessTrnsCount;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
			stringBuilder.append("\"pan\":").append(pan != null ? "\"" + pan + "\"" : null);
			stringBuilder.append(",\"contactlessTrnsCount\":").append(getContactlessTrnsCount());
			stringBuilder.append(",\"contactlessTrnsAmt\":");
				// The amount is printed with exactly eight decimals and US symbols, so the
				// separator stays a dot whatever the device locale. For example, 12.5 becomes
				// 12.50000000 and 3 becomes 3.00000000.
				if (contactlessTrnsAmt != null) {
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
					DecimalFormat format = new DecimalFormat("0.00000000", symbols);
					stringBuilder.append(format.format(contactlessTrnsAmt));
				} else {
					// A missing amount prints as the bare word null, the same way the other null
					// fields appear.
					stringBuilder.append("null");
				}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		ParcelSerializer.writeObject(parcel, pan);
		ParcelSerializer.writeObject(parcel, contactlessTrnsCount);
		ParcelSerializer.writeObject(parcel, contactlessTrnsAmt);
	}

    /**
     * Sets the same pan field as setPan.
     */
    public void setIdentifier(String value) {
        pan = value;
    }
}
