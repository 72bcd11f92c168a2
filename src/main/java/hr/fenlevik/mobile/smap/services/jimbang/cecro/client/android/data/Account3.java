/*
 * Holds an account's currency code, IBAN and psuId as three strings and carries them between
 * Android components as a Parcelable. writeToParcel passes the three values to ParcelSerializer in
 * the order currency, iban, psuId. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order through the setters, so the two methods must always change together.
 * toString renders the fields as JSON-like text.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Podaci o računu: valuta, IBAN i identifikator korisnika.
 */

public class Account3 implements Parcelable {

    private String currency;
    private String iban;
    private String psuId;

    public Account3() {
    }

    /**
     * Restores the fields in the order writeToParcel wrote them. Reading in any other order would
     * put one field's value into another, for example the IBAN into currency.
     */
    public Account3(Parcel source) {
        setCurrency(ParcelSerializer.readObject(source));
        setIban(ParcelSerializer.readObject(source));
        setPsuId(ParcelSerializer.readObject(source));
    }

    /**
     * Vraća oznaku valute.
     */
    public String getCurrency() {
        return this.currency;
    }

    /**
     * Vraća IBAN.
     */
    public String getIban() {
        return this.iban;
    }

    /**
     * Vraća identifikator korisnika.
     */
    public String getPsuId() {
        return this.psuId;
    }

    /**
     * Postavlja oznaku valute.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Postavlja IBAN.
     */
    public void setIban(String iban) {
        this.iban = iban;
    }

    /**
     * Postavlja identifikator korisnika.
     */
    public void setPsuId(String psuId) {
        this.psuId = psuId;
    }

    /**
     * Non-null values are wrapped in double quotes and null ones print as the bare word null. An
     * account with only a currency set gives {"currency":"EUR","iban":null,"psuId":null}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"currency\":");
        builder.append(getCurrency() != null ? "\"" + getCurrency() + "\"" : null);

        builder.append(",\"iban\":");
        builder.append(getIban() != null ? "\"" + getIban() + "\"" : null);

        builder.append(",\"psuId\":");
        builder.append(getPsuId() != null ? "\"" + getPsuId() + "\"" : null);

        builder.append("}");

        return builder.toString();
    }

    /**
     * The write order currency, iban, psuId is the contract the Parcel constructor relies on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, getCurrency());
        ParcelSerializer.writeObject(dest, getIban());
        ParcelSerializer.writeObject(dest, getPsuId());
    }

    /**
     * Lets Android rebuild Account3 instances, and arrays of them, from a parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Account3> CREATOR = new Parcelable.Creator<Account3>() {
        public Account3 createFromParcel(Parcel source) {
            return new Account3(source);
        }

        public Account3[] newArray(int size) {
            return new Account3[size];
        }
    };
}
