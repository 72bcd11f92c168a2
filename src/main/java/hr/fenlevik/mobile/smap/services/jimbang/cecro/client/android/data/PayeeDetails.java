/*
 * Holds a payee's IBAN, name and bank name and moves them across components as a Parcelable.
 * writeToParcel writes iban, name and bank in that order, and the Parcel constructor reads them
 * back the same way through the setters. The class exposes iban only through setIban, so toString
 * and writeToParcel read that field directly. getOwnerName and getBankName return the same values
 * as getName and getBank.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Skup podataka primatelja plaćanja.
 */

public class PayeeDetails implements Parcelable {

    private String iban;
    private String name;
    private String bank;

    public PayeeDetails() {
    }

    /**
     * The read order must match writeToParcel: iban, then name, then bank.
     */
    public PayeeDetails(Parcel source) {
        setIban(ParcelSerializer.readObject(source));
        setName(ParcelSerializer.readObject(source));
        setBank(ParcelSerializer.readObject(source));
    }

    /**
     * Naziv banke primatelja
     */
    public String getBank() {
        return this.bank;
    }

    /**
     * Ime primatelja plaćanja
     */
    public String getName() {
        return this.name;
    }

    /**
     * Postavlja naziv banke primatelja
     */
    public void setBank(String bank) {
        this.bank = bank;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Postavlja IBAN primatelja plaćanja
     */
    public void setIban(String iban) {
        this.iban = iban;
    }

    /**
     * Postavlja ime primatelja plaćanja
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Non-null values are quoted and null ones print bare, so a new instance gives
     * {"iban":null,"name":null,"bank":null}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"iban\":");
        builder.append(iban != null ? "\"" + iban + "\"" : null);

        builder.append(",\"name\":");
        builder.append(getName() != null ? "\"" + getName() + "\"" : null);

        builder.append(",\"bank\":");
        builder.append(getBank() != null ? "\"" + getBank() + "\"" : null);

        builder.append("}");

        return builder.toString();
    }

    /**
     * The field order written here is the contract the Parcel constructor relies on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, iban);
        ParcelSerializer.writeObject(dest, getName());
        ParcelSerializer.writeObject(dest, getBank());
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<PayeeDetails> CREATOR = new Parcelable.Creator<PayeeDetails>() {
        public PayeeDetails createFromParcel(Parcel source) {
            return new PayeeDetails(source);
        }

        public PayeeDetails[] newArray(int size) {
            return new PayeeDetails[size];
        }
    };

    /**
     * Same value as getName.
     */
    public String getOwnerName() {
        return name;
    }

    /**
     * Same value as getBank.
     */
    public String getBankName() {
        return bank;
    }
}
