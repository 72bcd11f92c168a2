/*
 * A mutable holder for two account strings and an Integer multiplier that Android can pass between
 * components as a Parcelable and that prints itself as JSON-like text. writeToParcel sends the
 * three fields through ParcelSerializer in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountSettings implements Parcelable {

    private String currentAccount;
    private String savingAccount;
    private Integer roundUpMultiplier;

    public AccountSettings() {
    }

    public String getCurrentAccount() {
        return currentAccount;
    }

    public Integer getRoundUpMultiplier() {
        return roundUpMultiplier;
    }

    public String getSavingAccount() {
        return savingAccount;
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void setRoundUpMultiplier(Integer roundUpMultiplier) {
        this.roundUpMultiplier = roundUpMultiplier;
    }

    public void setSavingAccount(String savingAccount) {
        this.savingAccount = savingAccount;
    }

    /**
     * Builds JSON-like text by hand: strings are wrapped in quotes as they stand, and a null field
     * prints as bare null. For currentAccount "A1", no saving account and multiplier 2 the result
     * is {"currentAccount":"A1","savingAccount":null,"roundUpMultiplier":2}.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"currentAccount\":").append((currentAccount != null) ? ("\"" + currentAccount + "\"") : null);
        sb.append(",");
        sb.append("\"savingAccount\":").append((savingAccount != null) ? ("\"" + savingAccount + "\"") : null);
        sb.append(",");
        sb.append("\"roundUpMultiplier\":").append(getRoundUpMultiplier());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<AccountSettings> CREATOR = new Creator<AccountSettings>() {

        public AccountSettings createFromParcel(Parcel source) {
            return new AccountSettings(source);
        }

        public AccountSettings[] newArray(int size) {
            return new AccountSettings[size];
        }

    };

    /**
     * Reads currentAccount, savingAccount, then roundUpMultiplier, which must match writeToParcel
     * exactly because the parcel carries no field names.
     */
    public AccountSettings(Parcel parcel) {
        currentAccount = (String)ParcelSerializer.readObject(parcel);
        savingAccount = (String)ParcelSerializer.readObject(parcel);
        roundUpMultiplier = (Integer)ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, currentAccount);
        ParcelSerializer.writeObject(dest, savingAccount);
        ParcelSerializer.writeObject(dest, roundUpMultiplier);
    }

}
