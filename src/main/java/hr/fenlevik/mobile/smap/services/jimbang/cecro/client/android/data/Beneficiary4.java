package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * Beneficiary of a payment.
 */
public class Beneficiary4 implements Parcelable
{
    /**
     * Beneficiary id.
     */
    private String id;

    /**
     * Beneficiary type.
     */
    private String beneficiaryType;

    /**
     * Beneficiary list type.
     */
    private String listType;

    /**
     * Beneficiary name.
     */
    private String name;

    /**
     * Beneficiary address.
     */
    private String address;

    /**
     * Beneficiary country.
     */
    private String country;

    /**
     * Beneficiary's bank account.
     */
    private BankBeneficiary bankAccount;

    /**
     * Beneficiary code.
     */
    private String code;

    /**
     * Leaves all fields null, including bankAccount.
     */
    public Beneficiary4()
    {
        super();
    }

    /**
     * Stores each argument as given, with no null checks. bankAccount is kept by reference, so
     * later changes to that object show through this beneficiary.
     */
    public Beneficiary4(String id, String beneficiaryType, String listType, String name, String address, String country,
            BankBeneficiary bankAccount, String code)
    {
        super();
        this.id = id;
        this.beneficiaryType = beneficiaryType;
        this.listType = listType;
        this.name = name;
        this.address = address;
        this.country = country;
        this.bankAccount = bankAccount;
        this.code = code;
    }

    /**
     * Constructor from Parcel. Deserialize a Beneficiary4 from a Parcel object.
     *
     * @param in the Parcel to be deserialize.
     */
    public Beneficiary4(Parcel in)
    {
        // Read order must match writeToParcel exactly: id, beneficiaryType, listType, name,
        // address, country, bankAccount, code. A mismatch makes a later cast fail or puts a value
        // in the wrong field.
        this.id = (String) ParcelSerializer.readObject(in);
        this.beneficiaryType = (String) ParcelSerializer.readObject(in);
        this.listType = (String) ParcelSerializer.readObject(in);
        this.name = (String) ParcelSerializer.readObject(in);
        this.address = (String) ParcelSerializer.readObject(in);
        this.country = (String) ParcelSerializer.readObject(in);
        // The nested bank account is read whole from the same stream. Its own layout therefore
        // sits between country and code.
        this.bankAccount = (BankBeneficiary) ParcelSerializer.readObject(in);
        this.code = (String) ParcelSerializer.readObject(in);
    }

    /**
     * Returns the value of {@link #address}.
     *
     * @return the value of {@link #address}.
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Returns the value of {@link #bankAccount}.
     *
     * @return the value of {@link #bankAccount}.
     */
    public BankBeneficiary getBankAccount()
    {
        return bankAccount;
    }

    /**
     * Returns the value of {@link #beneficiaryType}.
     *
     * @return the value of {@link #beneficiaryType}.
     */
    public String getBeneficiaryType()
    {
        return beneficiaryType;
    }

    /**
     * Returns the value of {@link #code}.
     *
     * @return the value of {@link #code}.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Returns the value of {@link #country}.
     *
     * @return the value of {@link #country}.
     */
    public String getCountry()
    {
        return country;
    }

    /**
     * Returns the value of {@link #id}.
     *
     * @return the value of {@link #id}.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Returns the value of {@link #listType}.
     *
     * @return the value of {@link #listType}.
     */
    public String getListType()
    {
        return listType;
    }

    /**
     * Returns the value of {@link #name}.
     *
     * @return the value of {@link #name}.
     */
    public String getName()
    {
        return name;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Sets a new {@link #address}.
     *
     * @param address new value of {@link #address}.
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * Sets a new {@link #bankAccount}.
     *
     * @param bankAccount new value of {@link #bankAccount}.
     */
    public void setBankAccount(BankBeneficiary bankAccount)
    {
        this.bankAccount = bankAccount;
    }

    /**
     * Sets a new {@link #beneficiaryType}.
     *
     * @param beneficiaryType new value of {@link #beneficiaryType}.
     */
    public void setBeneficiaryType(String beneficiaryType)
    {
        this.beneficiaryType = beneficiaryType;
    }

    /**
     * Sets a new {@link #code}.
     *
     * @param code new value of {@link #code}.
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * Sets a new {@link #country}.
     *
     * @param country new value of {@link #country}.
     */
    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * Sets a new {@link #id}.
     *
     * @param id new value of {@link #id}.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Sets a new {@link #listType}.
     *
     * @param listType new value of {@link #listType}.
     */
    public void setListType(String listType)
    {
        this.listType = listType;
    }

    /**
     * Sets a new {@link #name}.
     *
     * @param name new value of {@link #name}.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Builds a JSON-like string: strings are quoted and null fields print as null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"id\":").append(id != null ? "\"" + id + "\"" : null);
        sb.append(",\"beneficiaryType\":").append(beneficiaryType != null ? "\"" + beneficiaryType + "\"" : null);
        sb.append(",\"listType\":").append(listType != null ? "\"" + listType + "\"" : null);
        sb.append(",\"name\":").append(name != null ? "\"" + name + "\"" : null);
        sb.append(",\"address\":").append(address != null ? "\"" + address + "\"" : null);
        sb.append(",\"country\":").append(country != null ? "\"" + country + "\"" : null);
        // The nested account is appended through its own toString, unquoted. A null account prints
        // as null.
        sb.append(",\"bankAccount\":").append(getBankAccount());
        sb.append(",\"code\":").append(code != null ? "\"" + code + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Write order defines the Parcel layout read by the Parcel constructor. flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        ParcelSerializer.writeObject(dest, this.id);
        ParcelSerializer.writeObject(dest, this.beneficiaryType);
        ParcelSerializer.writeObject(dest, this.listType);
        ParcelSerializer.writeObject(dest, this.name);
        ParcelSerializer.writeObject(dest, this.address);
        ParcelSerializer.writeObject(dest, this.country);
        // bankAccount is written mid-stream, so the reader must take it after country and before
        // code.
        ParcelSerializer.writeObject(dest, this.bankAccount);
        ParcelSerializer.writeObject(dest, this.code);
    }

    /**
     * Android requires this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<Beneficiary4> CREATOR = new Creator<Beneficiary4>()
    {
        @Override
        public Beneficiary4 createFromParcel(Parcel source)
        {
            return new Beneficiary4(source);
        }

        @Override
        public Beneficiary4[] newArray(int size)
        {
            return new Beneficiary4[size];
        }
    };

    public BankBeneficiary getAccount() {
        return bankAccount;
    }

    public BankBeneficiary getAccountInfo() {
        return bankAccount;
    }

    public String getBankCode() {
        return bankAccount != null ? bankAccount.getSwiftCode() : null;
    }
}
