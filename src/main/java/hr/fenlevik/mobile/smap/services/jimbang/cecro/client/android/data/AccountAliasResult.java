/*
 * Holds a status result and an account alias and moves them across Android Parcels. writeToParcel
 * and the Parcel constructor must handle the two fields in the same order, result first and then
 * accountAlias, because each read takes the next value written. toString renders a JSON-like
 * string.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AccountAliasResult implements Parcelable {
    /**
     * Nested status object; its own toString and parcel handling are used when this object is
     * printed or written.
     */
    private StatusResponse4 result;
    private String accountAlias;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public AccountAliasResult() {
    }

    /**
     * Gets accountAlias
     *
     * @return value of accountAlias
     */
    public String getAccountAlias() {
        return accountAlias;
    }
    /**
     * Gets result
     *
     * @return value of result
     */
    public StatusResponse4 getResult() {
        return result;
    }

    /**
     * Sets accountAlias
     *
     * @param accountAlias the value for accountAlias
     */
    public void setAccountAlias(final String accountAlias) {
        this.accountAlias = accountAlias;
    }
    /**
     * Sets result
     *
     * @param result the value for result
     */
    public void setResult(final StatusResponse4 result) {
        this.result = result;
    }
    /**
     * The alias is quoted only when it is non-null, so a missing alias prints as bare null, e.g.
     * {"result":null,"accountAlias":"main"}.
     */
    public String toString() {
        return "{"
                + "\"result\":" + getResult()
                + ",\"accountAlias\":" + (accountAlias != null ? "\"" + accountAlias + "\"" : null)
                + "}";
    }
    @Override
    public int describeContents() {
        // Zero reports that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the reads in the Parcel constructor; reordering one side alone
        // would misassign the values on the way back.
        ParcelSerializer.writeObject(out, this.result);
        ParcelSerializer.writeObject(out, this.accountAlias);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<AccountAliasResult> CREATOR = new Creator<AccountAliasResult>() {
        public AccountAliasResult createFromParcel(Parcel in) {
            return new AccountAliasResult(in);
        }

        public AccountAliasResult[] newArray(int size) {
            return new AccountAliasResult[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public AccountAliasResult(Parcel in) {
        // The casts assume the parcel was written by writeToParcel; if the order differs, a
        // ClassCastException is thrown here.
        this.result = (hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4) ParcelSerializer.readObject(in);
        this.accountAlias = (java.lang.String) ParcelSerializer.readObject(in);
    }
}
