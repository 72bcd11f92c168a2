package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Holds an IBAN, a BIC and a default flag. bicfi has no getter, so only toString and the parcel
 * expose it.
 */
public class BankAccount implements Parcelable {
    private String iban;
    private String bicfi;
    /**
     * Boxed, so null is distinct from false.
     */
    private Boolean isDefault;

    public BankAccount() {
    }

    /**
     * Sets bicfi
     *
     * @param bicfi the value for bicfi
     */
    public void setBicfi(final String bicfi) {
        this.bicfi = bicfi;
    }

    /**
     * Sets iban
     *
     * @param iban the value for iban
     */
    public void setIban(final String iban) {
        this.iban = iban;
    }

    /**
     * Gets isDefault
     *
     * @return value of isDefault
     */
    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Gets iban
     *
     * @return value of iban
     */
    public String getIban() {
        return iban;
    }

    /**
     * Sets isDefault
     *
     * @param isDefault the value for isDefault
     */
    public void setIsDefault(final Boolean isDefault) {
        this.isDefault = isDefault;
    }
    public String toString() {
        return "{"
                + "\"iban\":" + (iban != null ? "\"" + iban + "\"" : null)
                + ",\"bicfi\":" + (bicfi != null ? "\"" + bicfi + "\"" : null)
                + ",\"isDefault\":" + getIsDefault()
                + "}";
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is iban, bicfi, isDefault, and the Parcel constructor must read the same
        // sequence. Swapping the two String slots on one side only would go unnoticed.
        ParcelSerializer.writeObject(out, this.iban);
        ParcelSerializer.writeObject(out, this.bicfi);
        ParcelSerializer.writeObject(out, this.isDefault);
    }

    public static final Creator<BankAccount> CREATOR = new Creator<BankAccount>() {
        public BankAccount createFromParcel(Parcel in) {
            return new BankAccount(in);
        }

        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public BankAccount(Parcel in) {
        // The Boolean cast throws ClassCastException if the third slot holds another type.
        this.iban = (java.lang.String) ParcelSerializer.readObject(in);
        this.bicfi = (java.lang.String) ParcelSerializer.readObject(in);
        this.isDefault = (java.lang.Boolean) ParcelSerializer.readObject(in);
    }
}
