package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * One summary line of an account (balances by currency).
 */
public class SummaryType implements Parcelable {

    private String type;
    private Long amount;
    private CurrencyInfo currency;

    public SummaryType() {
        super();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public CurrencyInfo getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyInfo currency) {
        this.currency = currency;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"type\":");
        builder.append(type != null ? "\"" + type + "\"" : null);
        builder.append(",\"amount\":");
        builder.append(amount);
        builder.append(",\"currency\":");
        builder.append(currency);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, type);
        ParcelSerializer.writeObject(dest, amount);
        ParcelSerializer.writeObject(dest, currency);
    }

    public SummaryType(Parcel source) {
        super();
        type = (String) ParcelSerializer.readObject(source);
        amount = (Long) ParcelSerializer.readObject(source);
        currency = (CurrencyInfo) ParcelSerializer.readObject(source);
    }

    public static final Parcelable.Creator<SummaryType> CREATOR = new Parcelable.Creator<SummaryType>() {
        public SummaryType createFromParcel(Parcel source) {
            return new SummaryType(source);
        }
        public SummaryType[] newArray(int size) {
            return new SummaryType[size];
        }
    };
}
