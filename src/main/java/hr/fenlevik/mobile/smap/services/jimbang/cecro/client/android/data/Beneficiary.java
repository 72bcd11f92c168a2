/*
 * Bundles an alias beneficiary, an IBAN, a name and a scope into a value that is set only through
 * its constructors and can be passed between Android components as a Parcel. The four fields are
 * written and read in one fixed order: aliasBeneficiary, iban, beneficiaryName, scope. There are
 * no setters, so changing a value means building a new instance.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Beneficiary object with common parameters.
 */
public class Beneficiary implements Parcelable {
    /**
     * Nested object carried through parcelling alongside the plain strings.
     */
    private Beneficiary2 aliasBeneficiary;
    private String iban;
    private String beneficiaryName;
    private String scope;

    /**
     * Any argument may be null; nothing here checks them, and toString prints a null string field
     * as bare null.
     */
    public Beneficiary(final Beneficiary2 aliasBeneficiary, final String iban, final String beneficiaryName, final String scope) {
        this.aliasBeneficiary = aliasBeneficiary;
        this.iban = iban;
        this.beneficiaryName = beneficiaryName;
        this.scope = scope;
    }

    /**
     * Gets aliasBeneficiary.
     *
     * @return value of aliasBeneficiary
     */
    public Beneficiary2 getAliasBeneficiary() {
        return aliasBeneficiary;
    }

    /**
     * Gets beneficiaryName.
     *
     * @return value of beneficiaryName
     */
    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    /**
     * Gets iban.
     *
     * @return value of iban
     */
    public String getIban() {
        return iban;
    }

    /**
     * Gets scope.
     *
     * @return value of scope
     */
    public String getScope() {
        return scope;
    }

    /**
     * String fields are quoted when present; aliasBeneficiary is inserted through its own
     * toString, so its format depends on that type.
     */
    public String toString() {
        return "{"
                + "\"aliasBeneficiary\":" + getAliasBeneficiary()
                + ",\"iban\":" + (iban != null ? "\"" + iban + "\"" : null)
                + ",\"beneficiaryName\":" + (beneficiaryName != null ? "\"" + beneficiaryName + "\"" : null)
                + ",\"scope\":" + (scope != null ? "\"" + scope + "\"" : null)
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must mirror the Parcel constructor. Changing one side alone either
        // misassigns the strings or fails the cast on the first field.
        ParcelSerializer.writeObject(out, this.aliasBeneficiary);
        ParcelSerializer.writeObject(out, this.iban);
        ParcelSerializer.writeObject(out, this.beneficiaryName);
        ParcelSerializer.writeObject(out, this.scope);
    }

    /**
     * Required public static field that Android uses to unparcel instances.
     */
    public static final Creator<Beneficiary> CREATOR = new Creator<Beneficiary>() {
        public Beneficiary createFromParcel(Parcel in) {
            return new Beneficiary(in);
        }

        public Beneficiary[] newArray(int size) {
            return new Beneficiary[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public Beneficiary(Parcel in) {
        // Reads happen in the order writeToParcel wrote them; casting each Object to its field
        // type throws ClassCastException if the two sides disagree.
        this.aliasBeneficiary = (hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2) ParcelSerializer.readObject(in);
        this.iban = (java.lang.String) ParcelSerializer.readObject(in);
        this.beneficiaryName = (java.lang.String) ParcelSerializer.readObject(in);
        this.scope = (java.lang.String) ParcelSerializer.readObject(in);
    }
}
