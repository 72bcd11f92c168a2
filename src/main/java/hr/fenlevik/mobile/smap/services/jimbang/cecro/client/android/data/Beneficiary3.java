/*
 * Holds one alias beneficiary record: a nested Beneficiary2, a name, an IBAN, a BIC, an operation
 * type and two timestamp strings, and moves it across Parcel boundaries. The Parcel constructor
 * and writeToParcel walk the seven fields in one fixed order, which is what lets CREATOR rebuild
 * an instance on the receiving side. toString prints the nested object through its own toString
 * and prints every string either quoted or as a bare null. getRegistrationDate and
 * getLastModifiedDate read the same two timestamp fields as getRegTimestamp and
 * getLastModTimestamp.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * <p/>
 * Parcelable data model class <code>Beneficiary3</code>
 * 
 */
public class Beneficiary3 implements Parcelable {

    private Beneficiary2 aliasBeneficiary;

    private String beneficiaryName;

    private String iban;

    private String regTimestamp;

    private String operationType;

    private String bic;

    private String lastModTimestamp;

    public Beneficiary3() {
    }

    /**
     * Field order here is aliasBeneficiary, beneficiaryName, iban, regTimestamp, operationType,
     * bic, lastModTimestamp. A swap on one side only shifts every later value into the wrong
     * field.
     */
    public Beneficiary3(Parcel in) {
        aliasBeneficiary = ParcelSerializer.<Beneficiary2> readObject(in);
        beneficiaryName = ParcelSerializer.<String> readObject(in);
        iban = ParcelSerializer.<String> readObject(in);
        regTimestamp = ParcelSerializer.<String> readObject(in);
        operationType = ParcelSerializer.<String> readObject(in);
        bic = ParcelSerializer.<String> readObject(in);
        lastModTimestamp = ParcelSerializer.<String> readObject(in);
    }

    public Beneficiary2 getAliasBeneficiary() {
        return aliasBeneficiary;
    }

    public String getIban() {
        return iban;
    }

    public String getLastModTimestamp() {
        return lastModTimestamp;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getRegTimestamp() {
        return regTimestamp;
    }

    public void setAliasBeneficiary(Beneficiary2 aliasBeneficiary) {
        this.aliasBeneficiary = aliasBeneficiary;
    }

    /**
     * beneficiaryName and bic have setters but no getters in this class, so their values leave the
     * object only through toString and writeToParcel.
     */
    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setLastModTimestamp(String lastModTimestamp) {
        this.lastModTimestamp = lastModTimestamp;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setRegTimestamp(String regTimestamp) {
        this.regTimestamp = regTimestamp;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"aliasBeneficiary\":");
        // append(Object) calls the nested object's toString, and a null aliasBeneficiary prints
        // null.
        sb.append(getAliasBeneficiary());
        sb.append(",\"beneficiaryName\":");
        sb.append(beneficiaryName != null ? "\"" + beneficiaryName + "\"" : null);
        sb.append(",\"iban\":");
        sb.append(iban != null ? "\"" + iban + "\"" : null);
        sb.append(",\"regTimestamp\":");
        sb.append(regTimestamp != null ? "\"" + regTimestamp + "\"" : null);
        sb.append(",\"operationType\":");
        sb.append(operationType != null ? "\"" + operationType + "\"" : null);
        sb.append(",\"bic\":");
        sb.append(bic != null ? "\"" + bic + "\"" : null);
        sb.append(",\"lastModTimestamp\":");
        sb.append(lastModTimestamp != null ? "\"" + lastModTimestamp + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, aliasBeneficiary);
        ParcelSerializer.writeObject(dest, beneficiaryName);
        ParcelSerializer.writeObject(dest, iban);
        ParcelSerializer.writeObject(dest, regTimestamp);
        ParcelSerializer.writeObject(dest, operationType);
        ParcelSerializer.writeObject(dest, bic);
        ParcelSerializer.writeObject(dest, lastModTimestamp);
    }

    public static final Parcelable.Creator<Beneficiary3> CREATOR = new Parcelable.Creator<Beneficiary3>() {

        @Override
        public Beneficiary3 createFromParcel(Parcel source) {
            return new Beneficiary3(source);
        }

        @Override
        public Beneficiary3[] newArray(int size) {
            return new Beneficiary3[size];
        }
    };

    /**
     * Returns the same value as getRegTimestamp, as the stored string with no date parsing.
     */
    public String getRegistrationDate() {
        return regTimestamp;
    }

    /**
     * Returns the same value as getLastModTimestamp, also unparsed.
     */
    public String getLastModifiedDate() {
        return lastModTimestamp;
    }
}
