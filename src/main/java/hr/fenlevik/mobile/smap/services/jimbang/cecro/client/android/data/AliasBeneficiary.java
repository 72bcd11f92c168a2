/*
 * Carries a Beneficiary2 together with a scope string so both can be passed between Android
 * components as a Parcel. The Parcel constructor reads the two values back in the same order that
 * writeToParcel writes them, aliasBeneficiary first and scope second, so the two methods must
 * always change together.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class AliasBeneficiary implements Parcelable {

    private Beneficiary2 aliasBeneficiary;
    private String scope;

    public static final Creator<AliasBeneficiary> CREATOR = new Creator<AliasBeneficiary>() {
        @Override
        public AliasBeneficiary createFromParcel(Parcel parcel) {
            return new AliasBeneficiary(parcel);
        }

        @Override
        public AliasBeneficiary[] newArray(int i) {
            return new AliasBeneficiary[i];
        }
    };

    public AliasBeneficiary() {
    }

    public AliasBeneficiary(Parcel parcel) {
        // The Parcel is read in sequence, so swapping these two reads would hand the beneficiary
        // slot to the String cast and throw ClassCastException.
        aliasBeneficiary = (Beneficiary2) ParcelSerializer.readObject(parcel);
        scope = (String) ParcelSerializer.readObject(parcel);
    }

    public AliasBeneficiary(Beneficiary2 aliasBeneficiary, String scope) {
        this.aliasBeneficiary = aliasBeneficiary;
        this.scope = scope;
    }

    public Beneficiary2 getAliasBeneficiary() {
        return aliasBeneficiary;
    }

    public String getScope() {
        return scope;
    }

    public void setAliasBeneficiary(Beneficiary2 aliasBeneficiary) {
        this.aliasBeneficiary = aliasBeneficiary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text where scope is quoted unless null, in which case it prints as a
        // bare null, and the beneficiary is printed through its own toString.
        return "{"
            + "\"" + "aliasBeneficiary" + "\":" + getAliasBeneficiary()
            + "," + "\"" + "scope" + "\":" + (scope == null ? null : "\"" + scope + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, aliasBeneficiary);
        ParcelSerializer.writeObject(parcel, scope);
    }
}
