/*
 * Holds a text code and a nullable decimal amount, passes them between Android components as a
 * Parcelable, and prints them through toString as a JSON-like object. The parcel constructor reads
 * the two fields in exactly the order writeToParcel writes them, code first and then amount.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AmountInfo implements Parcelable {

	/**
	 * Android calls this to rebuild an instance from a parcel and to allocate typed arrays of it.
	 */
	public static final Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo> CREATOR = new Creator<hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo>() {

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo createFromParcel(Parcel in) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo(in);
		}

		public hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo[] newArray(int size) {
			return new hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo[size];
		}

	};

	private String code;
	/**
	 * Boxed, so an unset amount stays null and toString prints it as null.
	 */
	private Double amount;

	public AmountInfo() {
	}

	/**
	 * The reads must match the order in writeToParcel; swapping them would cast the code to Double
	 * and fail.
	 */
	public AmountInfo(Parcel in) {
		this.code = (String) ParcelSerializer.readObject(in);
		this.amount = (Double) ParcelSerializer.readObject(in);
	}

	/**
	 * @return The amount
	 */
	public Double getAmount() {
		return amount;
	}

	/**
	 * @return The code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param amount The amount
	 */
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/**
	 * @param code The code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// A null code prints as bare null; otherwise the value is quoted as is, with no escaping,
		// so code A1 gives "code":"A1".
		builder.append("\"code\":").append(this.code != null ? "\"" + code + "\"" : null);
		builder.append(",\"amount\":");
		if (this.amount != null) {
			// Always prints eight decimals with US symbols, so the separator is a dot on every
			// device locale; for example, 12.5 prints as 12.50000000.
			DecimalFormat df = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
			builder.append(df.format(this.amount));
		} else {
			builder.append("null");
		}
		return builder.append("}").toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, code);
		ParcelSerializer.writeObject(dest, amount);
	}

}
