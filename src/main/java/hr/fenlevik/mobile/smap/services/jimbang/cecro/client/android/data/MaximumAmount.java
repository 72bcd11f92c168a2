/*
 * An immutable pair of an amount and a code that travels through Android parcels and prints as
 * JSON-style text. Only the constructors set its fields. Amount goes into the parcel first, then
 * code.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MaximumAmount implements Parcelable
{
	public static final Creator<MaximumAmount> CREATOR = new Creator<MaximumAmount>() {
		
		@Override
		public MaximumAmount createFromParcel(Parcel src) {
			return new MaximumAmount(src);
		}

		@Override
		public MaximumAmount[] newArray(int size) {
			return new MaximumAmount[size];
		}
	};

	private Double amount;
	private String code;

	/**
	 * Either argument may be null; toString then prints null for that key.
	 */
	public MaximumAmount(Double amount, String code) {
		
		this.amount = amount;
		this.code = code;
	}
	
	/**
	 * Reads a Double, then a String, in writeToParcel's order; a different boxed type for amount
	 * fails the cast.
	 */
	public MaximumAmount(Parcel src) {
		
		amount = (Double)ParcelSerializer.readObject(src);
		code = (String)ParcelSerializer.readObject(src);
	}

    public Double getAmount() { return(amount); }

	public String getCode() { return(code); }

	public int describeContents() { return(0); }

	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"amount\":");
		if(amount != null) {
			// Formats with exactly eight decimals and a dot, so 100.0 becomes 100.00000000.
			// DecimalFormat rounds half-even past the eighth digit.
			DecimalFormat df = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
			json.append(df.format(amount));
		}
		else 
			json.append("null");
		json.append(",\"code\":").append(code != null ? String.format("\"%s\"", code) : null);
		json.append("}");
		return(json.toString());
	}
		
	public void writeToParcel(Parcel dest, int flags) {
		ParcelSerializer.writeObject(dest, amount);
		ParcelSerializer.writeObject(dest, code);
	}
	
}
