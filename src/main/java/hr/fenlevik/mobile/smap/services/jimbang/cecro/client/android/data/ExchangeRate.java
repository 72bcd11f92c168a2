/*
 * Pairs a rate name with a Float amount and moves both through an Android Parcel. The Parcel
 * constructor reads rateName and then amount, the order writeToParcel writes them. toString prints
 * the amount with a fixed eight-decimal pattern.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

public class ExchangeRate implements Parcelable {

    /**
     * Android rebuilds an ExchangeRate through the Parcel constructor.
     */
    public static final Creator<ExchangeRate> CREATOR = new Creator<ExchangeRate>() {

        @Override
        public ExchangeRate createFromParcel(Parcel source) {
            return new ExchangeRate(source);
        }
        @Override
        public ExchangeRate[] newArray(int size) {
            return new ExchangeRate[size];
        }
    };

    /**
     * May be null; a null amount is parcelled as null and printed as a bare null.
     */
    private Float amount;

    private String rateName;

    public ExchangeRate() {
    }

    public ExchangeRate(Parcel source) {
        this.rateName = (String) ParcelSerializer.readObject(source);
        this.amount = (Float) ParcelSerializer.readObject(source);
    }

    public Float getAmount() {
        return this.amount;
    }

    public String getRateName() {
        return this.rateName;
    }

    public void setAmount(Float value) {
        this.amount = value;
    }

    public void setRateName(String value) {
        this.rateName = value;
    }

    /**
     * Returns zero because the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"rateName\":");
        valueBuilder.append(((this.rateName != null)?("\""+this.rateName+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"amount\":");
        if(this.amount != null){
            // US symbols force a dot as the decimal separator whatever the device locale. The
            // pattern always shows eight decimals, so 1.25f prints as 1.25000000 and 0.5f as
            // 0.50000000.
            DecimalFormat amountFm = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));
            // The number is appended without quotes, unlike rateName.
            valueBuilder.append(amountFm.format(this.amount));
        } else {
            valueBuilder.append("null");
        }

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelSerializer.writeObject(parcel, this.rateName);
        ParcelSerializer.writeObject(parcel, this.amount);
    }
}
