package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Payment settings of one payment type: its type id and the debtor accounts allowed for it.
 */
public class CardPaymentInfoExt implements Parcelable {

    private Integer paymentType;
    private ArrayList<DebtorAccount> debtorAccounts;

    public CardPaymentInfoExt() {
        super();
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    /** Never null: a missing list reads as empty. */
    public ArrayList<DebtorAccount> getDebtorAccounts() {
        if (debtorAccounts == null) {
            debtorAccounts = new ArrayList<>();
        }
        return debtorAccounts;
    }

    public void setDebtorAccounts(ArrayList<DebtorAccount> debtorAccounts) {
        this.debtorAccounts = debtorAccounts;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"paymentType\":");
        builder.append(paymentType);
        builder.append(",\"debtorAccounts\":");
        builder.append(debtorAccounts);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, paymentType);
        ParcelSerializer.writeObject(dest, getDebtorAccounts().size());
        for (Object item : getDebtorAccounts()) {
            ParcelSerializer.writeObject(dest, item);
        }
    }

    public CardPaymentInfoExt(Parcel source) {
        super();
        paymentType = (Integer) ParcelSerializer.readObject(source);
        int debtorAccountsCount = (Integer) ParcelSerializer.readObject(source);
        debtorAccounts = new ArrayList<>(debtorAccountsCount);
        for (int i = 0; i < debtorAccountsCount; i++) {
            debtorAccounts.add((DebtorAccount) ParcelSerializer.readObject(source));
        }
    }

    public static final Parcelable.Creator<CardPaymentInfoExt> CREATOR = new Parcelable.Creator<CardPaymentInfoExt>() {
        public CardPaymentInfoExt createFromParcel(Parcel source) {
            return new CardPaymentInfoExt(source);
        }
        public CardPaymentInfoExt[] newArray(int size) {
            return new CardPaymentInfoExt[size];
        }
    };
}
