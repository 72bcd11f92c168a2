package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * An account enrolled in RoPay business payments (one entry of RopayEnrollment.accounts).
 */
public class EnrolledAccount implements Parcelable {

    private String iban;
    private String accountId;

    public EnrolledAccount() {
        super();
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"iban\":");
        builder.append(iban != null ? "\"" + iban + "\"" : null);
        builder.append(",\"accountId\":");
        builder.append(accountId != null ? "\"" + accountId + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /** Field order; the Parcel constructor reads the same order. Lists go as a count, then the items. */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, iban);
        ParcelSerializer.writeObject(dest, accountId);
    }

    public EnrolledAccount(Parcel source) {
        super();
        iban = (String) ParcelSerializer.readObject(source);
        accountId = (String) ParcelSerializer.readObject(source);
    }

    public static final Parcelable.Creator<EnrolledAccount> CREATOR = new Parcelable.Creator<EnrolledAccount>() {
        public EnrolledAccount createFromParcel(Parcel source) {
            return new EnrolledAccount(source);
        }
        public EnrolledAccount[] newArray(int size) {
            return new EnrolledAccount[size];
        }
    };
}
