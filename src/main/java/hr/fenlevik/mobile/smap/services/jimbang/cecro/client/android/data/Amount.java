/*
 * Pairs a currency code with a nullable Long amount and carries both across a Parcel, reading them
 * back in the order they are written. getValue and getCurrency return the same fields as getAmount
 * and getCurrencyCode, and longValue gives a primitive with null mapped to zero.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class Amount implements Parcelable {

	private String currencyCode;

	private Long amount;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int i) {
		ParcelSerializer.writeObject(o, this.currencyCode);
		ParcelSerializer.writeObject(o, this.amount);
	}

	public static final Creator<Amount> CREATOR = new Creator<Amount>() {

		@Override
		public Amount createFromParcel(Parcel o) {
			return new Amount(o);
		}

		@Override
		public Amount[] newArray(int size) {
			return new Amount[size];
		}
	};

	public Amount() {
	}

	public Amount(String currencyCode, Long amount) {
		this.currencyCode = currencyCode;
		this.amount = amount;
	}

	public Amount(Parcel o) {
		this.currencyCode = (String) ParcelSerializer.readObject(o);
		this.amount = (Long) ParcelSerializer.readObject(o);
	}

	public Long getAmount() {
		return this.amount;
	}

	public String getCurrencyCode() {
		return this.currencyCode;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("{");

		b.append("\"currencyCode\":");
		b.append(this.currencyCode != null ? "\"" + this.currencyCode + "\""
				: null);

		b.append(",\"amount\":");
		b.append(getAmount());

		b.append("}");

		return b.toString();
	}


    public Long getValue() {
        return amount;
    }

    public String getCurrency() {
        return currencyCode;
    }

    /** The amount in cents as a long (0 when unset). */
    public long longValue() {
        // Unboxes only when the field is non-null, so an unset amount yields 0 rather than a
        // NullPointerException.
        return amount != null ? amount : 0L;
    }
}
