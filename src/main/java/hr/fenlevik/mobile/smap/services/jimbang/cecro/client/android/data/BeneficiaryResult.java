/*
 * Holds a StatusResponse4 along with a beneficiary name, an IBAN and an alias, and passes them
 * through Parcels. Reading and writing walk the same four fields in the same order: resultStatus,
 * beneficiaryName, iban, alias. getStatus and getName read the same fields as getResultStatus and
 * getBeneficiaryName, so a setter call changes what both names return.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class BeneficiaryResult implements Parcelable {

    private StatusResponse4 resultStatus;
    private String beneficiaryName;
    private String iban;
    /**
     * There is no setter for alias, so on an object built with the no-argument constructor it
     * stays null; only the Parcel constructor fills it.
     */
    private String alias;

    public static final Creator<BeneficiaryResult> CREATOR = new Creator<BeneficiaryResult>() {
        @Override
        public BeneficiaryResult createFromParcel(Parcel parcel) {
            return new BeneficiaryResult(parcel);
        }

        @Override
        public BeneficiaryResult[] newArray(int i) {
            return new BeneficiaryResult[i];
        }
    };

    public BeneficiaryResult() {
    }

    public BeneficiaryResult(Parcel parcel) {
        // Each cast must match what writeToParcel put in that position. A new field needs its read
        // and its write inserted at the same place in both methods.
        resultStatus = (StatusResponse4) ParcelSerializer.readObject(parcel);
        beneficiaryName = (String) ParcelSerializer.readObject(parcel);
        iban = (String) ParcelSerializer.readObject(parcel);
        alias = (String) ParcelSerializer.readObject(parcel);
    }

    /** The alias (proxy) that the lookup found the beneficiary by */
    public String getAlias() {
        return alias;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getIban() {
        return iban;
    }

    public StatusResponse4 getResultStatus() {
        return resultStatus;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setResultStatus(StatusResponse4 resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The nested status is printed through its own toString. String fields are quoted, or
        // appear as a bare null when unset.
        return "{"
            + "\"" + "resultStatus" + "\":" + getResultStatus()
            + "," + "\"" + "beneficiaryName" + "\":" + (beneficiaryName == null ? null : "\"" + beneficiaryName + "\"")
            + "," + "\"" + "iban" + "\":" + (iban == null ? null : "\"" + iban + "\"")
            + "," + "\"" + "alias" + "\":" + (alias == null ? null : "\"" + alias + "\"")
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelSerializer.writeObject(parcel, resultStatus);
        ParcelSerializer.writeObject(parcel, beneficiaryName);
        ParcelSerializer.writeObject(parcel, iban);
        ParcelSerializer.writeObject(parcel, alias);
    }

    /**
     * Returns the same field as getResultStatus, so setResultStatus changes both.
     */
    public StatusResponse4 getStatus() {
        return resultStatus;
    }

    /**
     * Returns beneficiaryName, the same value as getBeneficiaryName.
     */
    public String getName() {
        return beneficiaryName;
    }
}
