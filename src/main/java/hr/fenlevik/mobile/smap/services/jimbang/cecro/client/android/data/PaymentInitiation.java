/*
 * Holds a payment request and moves it across Android parcels: an id, a list of DebitAccount
 * entries, an Amount, the credit account, the beneficiary name, details and an application name.
 * writeToParcel writes paymentId, then the debit account count followed by each account, then the
 * remaining fields. The Parcel constructor reads the same sequence back. toString prints a
 * JSON-like string in that order. The getters at the end return the same fields under other names,
 * so they share the stored values.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

public class PaymentInitiation implements Parcelable
{
    private String beneficiaryName;

    private String creditAccount;

    /**
     * Null until getDebitAccounts() creates it; the Parcel constructor always sets it.
     */
    private ArrayList<DebitAccount> debitAccounts;

    private Amount paymentAmount;

    private String paymentDetails;

    private String paymentId;

    private String tppApplicationName;

    public PaymentInitiation()
    {
    }

    public PaymentInitiation(Parcel source)
    {
        // paymentId
        paymentId = (String) ParcelSerializer.readObject(source);

        // debitAccounts
        int size;

        // Reads the count, sizes the list, then reads that many entries. With a written count of 2
        // the loop runs for size 2 and 1 and stops at 0. A count that does not match the entries
        // written shifts every following field.
        for (size = ((Integer)ParcelSerializer.readObject(source)).intValue(), debitAccounts = new ArrayList(size); size-- > 0;)
            debitAccounts.add(((DebitAccount) DebitAccount.class.cast(ParcelSerializer.readObject(source))));

        // paymentAmount
        paymentAmount = (Amount) ParcelSerializer.readObject(source);

        // creditAccount
        creditAccount = (String) ParcelSerializer.readObject(source);

        // beneficiaryName
        beneficiaryName = (String) ParcelSerializer.readObject(source);

        // paymentDetails
        paymentDetails = (String) ParcelSerializer.readObject(source);

        // tppApplicationName
        tppApplicationName = (String) ParcelSerializer.readObject(source);
    }

    public String getBeneficiaryName()
    {
        return beneficiaryName;
    }

    public String getCreditAccount()
    {
        return creditAccount;
    }

    /**
     * Creates an empty list on the first call and returns the live list, so additions made by
     * callers are parceled and printed.
     */
    public ArrayList<DebitAccount> getDebitAccounts()
    {
        if (debitAccounts == null)
            debitAccounts = new ArrayList<>();
        return debitAccounts;
    }

    public Amount getPaymentAmount()
    {
        return paymentAmount;
    }

    public int describeContents()
    {
        return 0;
    }

    public String getPaymentDetails()
    {
        return paymentDetails;
    }

    public String getTppApplicationName()
    {
        return tppApplicationName;
    }

    public void setBeneficiaryName(String beneficiaryName)
    {
        this.beneficiaryName = beneficiaryName;
    }

    public void setCreditAccount(String creditAccount)
    {
        this.creditAccount = creditAccount;
    }

    /**
     * Accepts a raw ArrayList, but writeToParcel casts each element to DebitAccount, so the list
     * must hold only those. A null argument is replaced by an empty list on the next getter call.
     */
    public void setDebitAccounts(ArrayList debitAccounts)
    {
        this.debitAccounts = debitAccounts;
    }

    public void setPaymentAmount(Amount paymentAmount)
    {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDetails(String paymentDetails)
    {
        this.paymentDetails = paymentDetails;
    }

    public void setPaymentId(String paymentId)
    {
        this.paymentId = paymentId;
    }

    public void setTppApplicationName(String tppApplicationName)
    {
        this.tppApplicationName = tppApplicationName;
    }

    /* Converts the object properties to its JSON-based string representation.
     * 
     * @return A JSON-based string representation of the object. */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"paymentId\":");
        // String fields print quoted when set and as bare null otherwise. The list prints through
        // ArrayList.toString and the amount through its own toString.
        sb.append(paymentId != null ? "\"" + paymentId + "\"" : null);
        sb.append(",\"debitAccounts\":");
        sb.append(getDebitAccounts());
        sb.append(",\"paymentAmount\":");
        sb.append(getPaymentAmount());
        sb.append(",\"creditAccount\":");
        sb.append(creditAccount != null ? "\"" + creditAccount + "\"" : null);
        sb.append(",\"beneficiaryName\":");
        sb.append(beneficiaryName != null ? "\"" + beneficiaryName + "\"" : null);
        sb.append(",\"paymentDetails\":");
        sb.append(paymentDetails != null ? "\"" + paymentDetails + "\"" : null);
        sb.append(",\"tppApplicationName\":");
        sb.append(tppApplicationName != null ? "\"" + tppApplicationName + "\"" : null);
        sb.append("}");

        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // paymentId
        ParcelSerializer.writeObject(dest, paymentId);

        // debitAccounts
        ParcelSerializer.writeObject(dest, getDebitAccounts().size());

        // The count is written first so the reader knows how many entries follow; an empty list
        // writes 0 and no entries.
        for (Iterator debitAccountIter = getDebitAccounts().iterator(); debitAccountIter.hasNext();)
        {
            DebitAccount debitAccount = (DebitAccount) debitAccountIter.next();
            ParcelSerializer.writeObject(dest, debitAccount);
        }

        // paymentAmount
        ParcelSerializer.writeObject(dest, paymentAmount);

        // creditAccount
        ParcelSerializer.writeObject(dest, creditAccount);

        // beneficiaryName
        ParcelSerializer.writeObject(dest, beneficiaryName);

        // paymentDetails
        ParcelSerializer.writeObject(dest, paymentDetails);

        // tppApplicationName
        ParcelSerializer.writeObject(dest, tppApplicationName);
    }

    /**
     * Android uses CREATOR to rebuild a PaymentInitiation from a parcel and to allocate typed
     * arrays.
     */
    public static final Creator<PaymentInitiation> CREATOR = new Creator<PaymentInitiation>()
    {
        public PaymentInitiation createFromParcel(Parcel source)
        {
            return new PaymentInitiation(source);
        }

        public PaymentInitiation[] newArray(int size)
        {
            return new PaymentInitiation[size];
        }
    };

    /**
     * The aliases below return stored fields. getAccounts returns the same live list as
     * getDebitAccounts, getAmount returns paymentAmount, getBeneficiaryIban returns creditAccount,
     * getDetails returns paymentDetails and getIdentifier returns paymentId.
     */
    public ArrayList<DebitAccount> getAccounts() {
        return getDebitAccounts();
    }

    public Amount getAmount() {
        return paymentAmount;
    }

    public String getBeneficiaryIban() {
        return creditAccount;
    }

    public String getDetails() {
        return paymentDetails;
    }

    public String getIdentifier() {
        return paymentId;
    }
}
