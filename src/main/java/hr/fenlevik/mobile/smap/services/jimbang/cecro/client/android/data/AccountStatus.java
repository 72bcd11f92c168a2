/*
 * A mutable holder that pairs a code and a message with account fields (current and saving
 * account, a subscription flag and an Integer multiplier), passed between Android components as a
 * Parcelable. Only some fields have getters: code, msg and currentAccount can be set but are read
 * back only through toString and the parcel. writeToParcel and the Parcel constructor handle all
 * six fields in one shared order, so the two must change together.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountStatus implements Parcelable {

    private String code;
    private String msg;
    private String currentAccount;
    private String subscriptionFlag;
    private String savingAccount;
    private Integer roundUpMultiplier;

    public AccountStatus() {
    }

    public Integer getRoundUpMultiplier() {
        return roundUpMultiplier;
    }

    public String getSavingAccount() {
        return savingAccount;
    }

    public String getSubscriptionFlag() {
        return subscriptionFlag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRoundUpMultiplier(Integer roundUpMultiplier) {
        this.roundUpMultiplier = roundUpMultiplier;
    }

    public void setSavingAccount(String savingAccount) {
        this.savingAccount = savingAccount;
    }

    public void setSubscriptionFlag(String subscriptionFlag) {
        this.subscriptionFlag = subscriptionFlag;
    }

    /**
     * Uses the same hand-built JSON-like format as the other holders here: strings are quoted as
     * they stand, unset fields print as bare null, and the multiplier prints as a plain number.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"code\":").append((code != null) ? ("\"" + code + "\"") : null);
        sb.append(",");
        sb.append("\"msg\":").append((msg != null) ? ("\"" + msg + "\"") : null);
        sb.append(",");
        sb.append("\"currentAccount\":").append((currentAccount != null) ? ("\"" + currentAccount + "\"") : null);
        sb.append(",");
        sb.append("\"subscriptionFlag\":").append((subscriptionFlag != null) ? ("\"" + subscriptionFlag + "\"") : null);
        sb.append(",");
        sb.append("\"savingAccount\":").append((savingAccount != null) ? ("\"" + savingAccount + "\"") : null);
        sb.append(",");
        sb.append("\"roundUpMultiplier\":").append(getRoundUpMultiplier());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Android's Parcelable contract requires this field to recreate an AccountStatus from a
     * Parcel.
     */
    public static final Creator<AccountStatus> CREATOR = new Creator<AccountStatus>() {

        public AccountStatus createFromParcel(Parcel source) {
            return new AccountStatus(source);
        }

        public AccountStatus[] newArray(int size) {
            return new AccountStatus[size];
        }

    };

    /**
     * Reads six values in the order code, msg, currentAccount, subscriptionFlag, savingAccount,
     * roundUpMultiplier. Any reordering here or in writeToParcel shifts every later field into the
     * wrong slot and can make the casts fail.
     */
    public AccountStatus(Parcel parcel) {
        code = (String)ParcelSerializer.readObject(parcel);
        msg = (String)ParcelSerializer.readObject(parcel);
        currentAccount = (String)ParcelSerializer.readObject(parcel);
        subscriptionFlag = (String)ParcelSerializer.readObject(parcel);
        savingAccount = (String)ParcelSerializer.readObject(parcel);
        roundUpMultiplier = (Integer)ParcelSerializer.readObject(parcel);
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, code);
        ParcelSerializer.writeObject(dest, msg);
        ParcelSerializer.writeObject(dest, currentAccount);
        ParcelSerializer.writeObject(dest, subscriptionFlag);
        ParcelSerializer.writeObject(dest, savingAccount);
        ParcelSerializer.writeObject(dest, roundUpMultiplier);
    }

}
