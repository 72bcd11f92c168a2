/*
 * Holds one account's identifiers, balances and descriptive strings, and moves them through an
 * Android Parcel. The Parcel constructor must read values in exactly the order writeToParcel
 * writes them: the scheme count and each PartyIdentification, then the balance count and each
 * CurrencyAmount, then accountSubType, accountType, currency, name and nickname. The list getters
 * replace a null field with an empty list, so writeToParcel and toString can always take a size or
 * iterate. toString renders the fields as a JSON-like string.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class Account2 implements Parcelable {

    /**
     * Android rebuilds an Account2 through the Parcel constructor; newArray supplies the typed
     * array that Parcelable containers need.
     */
    public static final Creator<Account2> CREATOR = new Creator<Account2>() {

        @Override
        public Account2 createFromParcel(Parcel source) {
            return new Account2(source);
        }

        @Override
        public Account2[] newArray(int size) {
            return new Account2[size];
        }
    };

    /**
     * Raw list that writeToParcel iterates as PartyIdentification, so an element of any other type
     * throws ClassCastException there.
     */
    private ArrayList accountSchemes;

    private String accountSubType;

    private String accountType;

    /**
     * Raw list that writeToParcel iterates as CurrencyAmount, so every element must be of that
     * type.
     */
    private ArrayList balances;

    private String currency;

    private String name;

    private String nickname;

    public Account2() {
    }

    public Account2(Parcel source) {
        // This is the count written ahead of the elements. Unboxing it into an int would throw
        // NullPointerException on a null, but writeToParcel never writes one because
        // getAccountSchemes never returns null.
        int accSchSize = (Integer) ParcelSerializer.readObject(source);
        this.accountSchemes = new ArrayList(accSchSize);
        // The post-decrement runs the body exactly accSchSize times: a count of 2 passes the tests
        // 2>0 and 1>0, then stops at 0>0.
        while (accSchSize-- > 0) {
            accountSchemes.add(PartyIdentification.class.cast(ParcelSerializer
                .readObject(source)));
        }
        int balancesSize = (Integer) ParcelSerializer.readObject(source);
        this.balances = new ArrayList(balancesSize);
        while (balancesSize-- > 0) {
            balances
                .add(CurrencyAmount.class.cast(ParcelSerializer.readObject(source)));
        }
        this.accountSubType = (String) ParcelSerializer.readObject(source);
        this.accountType = (String) ParcelSerializer.readObject(source);
        this.currency = (String) ParcelSerializer.readObject(source);
        this.name = (String) ParcelSerializer.readObject(source);
        this.nickname = (String) ParcelSerializer.readObject(source);
    }

    /**
     * A null field is replaced by a new empty list that is stored on the object, so anything a
     * caller adds to the returned list stays on this object.
     */
    public ArrayList getAccountSchemes() {
        if (accountSchemes == null) {
            accountSchemes = new ArrayList();
        }
        return this.accountSchemes;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public ArrayList getBalances() {
        if (balances == null) {
            balances = new ArrayList();
        }
        return this.balances;
    }

    public String getCurrency() {
        return this.currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAccountSchemes(ArrayList value) {
        this.accountSchemes = value;
    }

    public void setAccountSubType(String value) {
        this.accountSubType = value;
    }

    public void setAccountType(String value) {
        this.accountType = value;
    }

    public void setBalances(ArrayList value) {
        this.balances = value;
    }

    public void setCurrency(String value) {
        this.currency = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setNickname(String value) {
        this.nickname = value;
    }

    @Override
    public String toString() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append("{");

        valueBuilder.append("\"accountSchemes\":");
        // Going through the getter makes a null list print as [] and leaves an empty list stored
        // afterwards. Elements print through their own toString.
        valueBuilder.append(this.getAccountSchemes());

        valueBuilder.append(",");
        valueBuilder.append("\"balances\":");
        valueBuilder.append(this.getBalances());

        valueBuilder.append(",");
        valueBuilder.append("\"accountSubType\":");
        // A null field appends a bare null with no quotes. A value such as Main appends "Main" in
        // quotes.
        valueBuilder.append(((this.accountSubType != null)?("\""+this.accountSubType+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"accountType\":");
        valueBuilder.append(((this.accountType != null)?("\""+this.accountType+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"currency\":");
        valueBuilder.append(((this.currency != null)?("\""+this.currency+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"name\":");
        valueBuilder.append(((this.name != null)?("\""+this.name+"\""):null));

        valueBuilder.append(",");
        valueBuilder.append("\"nickname\":");
        valueBuilder.append(((this.nickname != null)?("\""+this.nickname+"\""):null));

        valueBuilder.append("}");

        return valueBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The size goes first so the Parcel constructor knows how many elements to read before the
        // next field starts.
        ParcelSerializer.writeObject(parcel, getAccountSchemes().size());
        for (PartyIdentification scheme : (ArrayList<PartyIdentification>) getAccountSchemes()) {
            ParcelSerializer.writeObject(parcel, scheme);
        }
        ParcelSerializer.writeObject(parcel, getBalances().size());
        for (CurrencyAmount balance : (ArrayList<CurrencyAmount>) getBalances()) {
            ParcelSerializer.writeObject(parcel, balance);
        }
        ParcelSerializer.writeObject(parcel, this.accountSubType);
        ParcelSerializer.writeObject(parcel, this.accountType);
        ParcelSerializer.writeObject(parcel, this.currency);
        ParcelSerializer.writeObject(parcel, this.name);
        ParcelSerializer.writeObject(parcel, this.nickname);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same list as getAccountSchemes, including its lazy creation.
     */
    public ArrayList getIdentifiers() {
        return getAccountSchemes();
    }

    /** The account schemes (PartyIdentification: scheme name and identification, e.g. IBAN). */
    public ArrayList getParties() {
        return getAccountSchemes();
    }

    /**
     * Returns the same list as getBalances.
     */
    public ArrayList getAmounts() {
        return getBalances();
    }
}
