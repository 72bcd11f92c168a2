package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;


import hr.telleza.android.serialization.ParcelSerializer;

/**
 * A currency exchange quote (ServiceApi.getExchangeQuote): the pair, the amount asked for, the
 * rate applied and the amount it converts to.
 */
public class ExchangeQuote implements Parcelable {

    private String fromCurrency;
    private String toCurrency;
    private String amount;
    private Double rate;
    private String convertedAmount;

    public ExchangeQuote() {
    }

    public ExchangeQuote(String fromCurrency, String toCurrency, String amount, Double rate, String convertedAmount) {
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.amount = amount;
        this.rate = rate;
        this.convertedAmount = convertedAmount;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public ExchangeQuote(Parcel in) {
        this.fromCurrency = (String) ParcelSerializer.readObject(in);
        this.toCurrency = (String) ParcelSerializer.readObject(in);
        this.amount = (String) ParcelSerializer.readObject(in);
        this.rate = (Double) ParcelSerializer.readObject(in);
        this.convertedAmount = (String) ParcelSerializer.readObject(in);
    }

    public String getFromCurrency() {
        return fromCurrency;
    }

    public void setFromCurrency(String fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public String getToCurrency() {
        return toCurrency;
    }

    public void setToCurrency(String toCurrency) {
        this.toCurrency = toCurrency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getConvertedAmount() {
        return convertedAmount;
    }

    public void setConvertedAmount(String convertedAmount) {
        this.convertedAmount = convertedAmount;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"fromCurrency\":");
        b.append(fromCurrency != null ? "\"" + fromCurrency + "\"" : null);
        b.append(",\"toCurrency\":");
        b.append(toCurrency != null ? "\"" + toCurrency + "\"" : null);
        b.append(",\"amount\":");
        b.append(amount != null ? "\"" + amount + "\"" : null);
        b.append(",\"rate\":");
        b.append(rate);
        b.append(",\"convertedAmount\":");
        b.append(convertedAmount != null ? "\"" + convertedAmount + "\"" : null);
        b.append("}");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, fromCurrency);
        ParcelSerializer.writeObject(out, toCurrency);
        ParcelSerializer.writeObject(out, amount);
        ParcelSerializer.writeObject(out, rate);
        ParcelSerializer.writeObject(out, convertedAmount);
    }

    public static final Creator<ExchangeQuote> CREATOR = new Creator<ExchangeQuote>() {
        @Override
        public ExchangeQuote createFromParcel(Parcel in) {
            return new ExchangeQuote(in);
        }

        @Override
        public ExchangeQuote[] newArray(int size) {
            return new ExchangeQuote[size];
        }
    };
}
