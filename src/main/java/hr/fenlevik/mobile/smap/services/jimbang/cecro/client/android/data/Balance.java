package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * One balance of an account: its type (e.g. "InterimAvailable"), display name and amount.
 */
public class Balance implements Parcelable {

    private String balanceType;
    private String balanceName;
    private Amount amount;

    public Balance() {
        super();
    }

    public String getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /** The balance type, e.g. "InterimAvailable". */
    public String getType() {
        return balanceType;
    }

    /** The currency code of the amount, or null without an amount. */
    public String getCurrency() {
        return amount != null ? amount.getCurrencyCode() : null;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"balanceType\":");
        builder.append(balanceType != null ? "\"" + balanceType + "\"" : null);
        builder.append(",\"balanceName\":");
        builder.append(balanceName != null ? "\"" + balanceName + "\"" : null);
        builder.append(",\"amount\":");
        builder.append(amount);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, balanceType);
        ParcelSerializer.writeObject(dest, balanceName);
        ParcelSerializer.writeObject(dest, amount);
    }

    public Balance(Parcel source) {
        super();
        balanceType = (String) ParcelSerializer.readObject(source);
        balanceName = (String) ParcelSerializer.readObject(source);
        amount = (Amount) ParcelSerializer.readObject(source);
    }

    public static final Parcelable.Creator<Balance> CREATOR = new Parcelable.Creator<Balance>() {
        public Balance createFromParcel(Parcel source) {
            return new Balance(source);
        }
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };
}
