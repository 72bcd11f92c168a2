/*
 * Wraps one list of TransactionDto items so it can travel in an Android Parcel and print as a
 * JSON-like string. The lazily created list from getInstallmentTransactions feeds both toString
 * and writeToParcel. writeToParcel writes the element count followed by each element, and the
 * Parcel constructor reads the count first and then that many elements.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

import java.util.ArrayList;
import java.util.Iterator;

public class InstallmentTransactions implements Parcelable {

    /**
     * Raw list. writeToParcel and the Parcel constructor both treat every element as a
     * TransactionDto.
     */
    private ArrayList installmentTransactions;

    public InstallmentTransactions() {
        super();
    }
    public ArrayList getInstallmentTransactions() {
        if (installmentTransactions == null) {
            installmentTransactions = new ArrayList();
        }
        return installmentTransactions;
    }
    public void setInstallmentTransactions(ArrayList arg) {
        installmentTransactions = arg;
    }
    public int describeContents() {
        return 0;
    }
    /**
     * The printed key is installmentTransactionsList rather than the field name, and an unset list
     * prints as [] because the getter replaces it first.
     */
    public String toString() {
        StringBuilder pojoBuilder = new StringBuilder();
        pojoBuilder.append("{");
        pojoBuilder.append("\"installmentTransactionsList\":");
        pojoBuilder.append(getInstallmentTransactions());
        pojoBuilder.append("}");
        return pojoBuilder.toString();
    }
    public void writeToParcel(final Parcel dest, int flags) {
        // Because the getter replaces null with an empty list, an unset list is written as a count
        // of 0 with no elements after it.
        ParcelSerializer.writeObject(dest, getInstallmentTransactions().size());
        Iterator installmentTransactionsIterator = getInstallmentTransactions().iterator();
        while (installmentTransactionsIterator.hasNext()) {
            TransactionDto it = (TransactionDto) installmentTransactionsIterator.next();
            ParcelSerializer.writeObject(dest, it);
        }
    }
    public static final Parcelable.Creator<InstallmentTransactions> CREATOR = new Parcelable.Creator() {
        public InstallmentTransactions createFromParcel(Parcel source) {
            return new InstallmentTransactions(source);
        }
        public InstallmentTransactions[] newArray(int size) {
            return new InstallmentTransactions[size];
        }
    };
    public InstallmentTransactions(final Parcel source) {
        super();
        int installmentTransactionsCount;
        // After a round trip the field is never null: a count of 0 yields an empty list even if
        // the sender held null.
        installmentTransactionsCount = ((Integer) ParcelSerializer.readObject(source)).intValue();
        installmentTransactions = new ArrayList(installmentTransactionsCount);
        while (installmentTransactionsCount > 0) {
            installmentTransactions.add(
                TransactionDto.class.cast(ParcelSerializer.readObject(source)));
            installmentTransactionsCount--;
        }
    }
}
