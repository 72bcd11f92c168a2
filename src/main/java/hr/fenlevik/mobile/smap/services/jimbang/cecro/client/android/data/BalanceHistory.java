/*
 * Holds a StatusResponse4 result together with an untyped list of DatedValue balance entries, and
 * transfers both as a Parcelable. The parcel layout is the result, then the number of balances,
 * then each DatedValue in list order. The Parcel constructor reads exactly that sequence and
 * rebuilds the list. getBalances creates an empty list on demand, so writing and printing never
 * meet a null list, while getItems returns the field as it stands.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Objekt koji sadrži povijest stanja računa.
 */

public class BalanceHistory implements Parcelable {

    private StatusResponse4 result;
    private ArrayList balances;

    public BalanceHistory() {
    }

    public BalanceHistory(Parcel source) {
        setResult(ParcelSerializer.readObject(source));

        // The count written by writeToParcel is unboxed to int and drives the loop below. A parcel
        // written with 2 entries yields exactly two reads.
        int balancesSize = ParcelSerializer.readObject(source);

        ArrayList balances = new ArrayList(balancesSize);

        while (balancesSize-- > 0) {
            // The cast throws ClassCastException if the parcel holds anything other than a
            // DatedValue at this point.
            DatedValue datedValue = DatedValue.class.cast(
                    ParcelSerializer.readObject(source));

            balances.add(datedValue);
        }

        setBalances(balances);
    }

    /**
     * The lazily created list is stored in the field, so later callers and writeToParcel all see
     * the same list object.
     */
    public ArrayList getBalances() {

        if (balances == null) {
            balances = new ArrayList();
        }

        return balances;
    }

    public StatusResponse4 getResult() {
        return result;
    }

    /**
     * Postavlja povijest stanja računa
     */
    public void setBalances(ArrayList balances) {
        this.balances = balances;
    }

    /**
     * Postavlja rezultat
     */
    public void setResult(StatusResponse4 result) {
        this.result = result;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"result\":");
        builder.append(getResult());

        // The key printed here is balanceList, although the field is named balances.
        builder.append(",\"balanceList\":");
        builder.append(getBalances());

        builder.append("}");

        return builder.toString();
    }

    /**
     * For a history with two balances this writes result, 2, first entry, second entry. An unset
     * list is written as a count of 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, getResult());

        ArrayList balances = getBalances();
        ParcelSerializer.writeObject(dest, balances.size());

        for (Object object : balances) {
            DatedValue datedValue = DatedValue.class.cast(object);
            ParcelSerializer.writeObject(dest, datedValue);
        }
    }

    public static final Parcelable.Creator<BalanceHistory> CREATOR = new Parcelable.Creator<BalanceHistory>() {
        public BalanceHistory createFromParcel(Parcel source) {
            return new BalanceHistory(source);
        }

        public BalanceHistory[] newArray(int size) {
            return new BalanceHistory[size];
        }
    };

    /**
     * Unlike getBalances, this does not create a list. It returns null until a list is set or
     * getBalances has been called.
     */
    public ArrayList getItems() {
        return balances;
    }
}
