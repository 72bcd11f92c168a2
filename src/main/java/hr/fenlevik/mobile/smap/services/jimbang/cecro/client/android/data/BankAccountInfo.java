package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Bank account information.
 */
public class BankAccountInfo implements Parcelable {
    private String name;
    private String iban;
    private String swift;

    /**
     * The no-argument constructor leaves name, iban and swift null until the setters are called.
     */
    public BankAccountInfo() {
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
     * Gets name.
     *
     * @return value of name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets swift.
     *
     * @return value of swift
     */
    public String getSwift() {
        return swift;
    }

    /**
     * Sets iban.
     *
     * @param iban the value for iban
     */
    public void setIban(final String iban) {
        this.iban = iban;
    }

    /**
     * Sets name.
     *
     * @param name the value for name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets swift.
     *
     * @param swift the value for swift
     */
    public void setSwift(final String swift) {
        this.swift = swift;
    }

    /**
     * Builds JSON-like text. A null field prints as a bare null, and a set field is wrapped in
     * double quotes with its characters copied unchanged.
     */
    public String toString() {
        return "{"
                + "\"name\":" + (name != null ? "\"" + name + "\"" : null)
                + ",\"iban\":" + (iban != null ? "\"" + iban + "\"" : null)
                + ",\"swift\":" + (swift != null ? "\"" + swift + "\"" : null)
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel carries no field names, so the Parcel constructor must read name, iban and
        // swift in exactly this order. Changing the order on one side only shifts every later
        // value.
        ParcelSerializer.writeObject(out, this.name);
        ParcelSerializer.writeObject(out, this.iban);
        ParcelSerializer.writeObject(out, this.swift);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public static final.
     */
    public static final Creator<BankAccountInfo> CREATOR = new Creator<BankAccountInfo>() {
        public BankAccountInfo createFromParcel(Parcel in) {
            return new BankAccountInfo(in);
        }

        public BankAccountInfo[] newArray(int size) {
            return new BankAccountInfo[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public BankAccountInfo(Parcel in) {
        // Reads in writeToParcel order. Each cast throws ClassCastException if the slot holds
        // something other than a String.
        this.name = (java.lang.String) ParcelSerializer.readObject(in);
        this.iban = (java.lang.String) ParcelSerializer.readObject(in);
        this.swift = (java.lang.String) ParcelSerializer.readObject(in);
    }

    public void setBic(String value) {
        swift = value;
    }

    public void setHolderName(String value) {
        name = value;
    }

    public String getAccountNumber() {
        return iban;
    }
}
