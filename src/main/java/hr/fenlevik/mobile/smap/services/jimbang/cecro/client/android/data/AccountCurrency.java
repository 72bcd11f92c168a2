/*
 * Pairs an account IBAN with a currency code and carries the pair across Android components as a
 * Parcelable. Values arrive through the two-argument constructor or the setters. writeToParcel
 * writes iban and then currency, and the Parcel constructor, called from CREATOR, reads them back
 * in that order. getIdentifier and getIban both return the same stored IBAN, and toString gives
 * JSON-like text of the two fields.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Objekt koji sadrži IBAN računa i oznaku valute.
 */

public class AccountCurrency implements Parcelable {

    private String iban;
    private String currency;

    public AccountCurrency(){
    }

    public AccountCurrency(String iban, String currency) {
        this.iban = iban;
        this.currency = currency;
    }

    /**
     * Must read iban before currency to match writeToParcel. This is the opposite of the
     * currency-first order used by Account3.
     */
    public AccountCurrency(Parcel source) {
        setIban(ParcelSerializer.readObject(source));
        setCurrency(ParcelSerializer.readObject(source));
    }

    /**
     * Vraća oznaku valute.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Vraća IBAN računa
     */
    public String getIban() {
        return iban;
    }

    /** The account identifier shown for the debtor: its IBAN. */
    public String getIdentifier() {
        return iban;
    }

    /**
     * Postavlja oznaku valute.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Postavlja IBAN računa
     */
    public void setIban(String iban) {
        this.iban = iban;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Quotes non-null values and prints null ones unquoted. An instance with only a currency gives
     * {"iban":null,"currency":"EUR"}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"iban\":");
        builder.append(getIban() != null ? "\"" + getIban() + "\"" : null);

        builder.append(",\"currency\":");
        builder.append(getCurrency() != null ? "\"" + getCurrency() + "\"" : null);

        builder.append("}");

        return builder.toString();
    }

    /**
     * The order iban, currency must stay in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, getIban());
        ParcelSerializer.writeObject(dest, getCurrency());
    }

    /**
     * createFromParcel hands the parcel to the Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<AccountCurrency> CREATOR = new Parcelable.Creator<AccountCurrency>() {
        public AccountCurrency createFromParcel(Parcel source) {
            return new AccountCurrency(source);
        }

        public AccountCurrency[] newArray(int size) {
            return new AccountCurrency[size];
        }
    };
}
