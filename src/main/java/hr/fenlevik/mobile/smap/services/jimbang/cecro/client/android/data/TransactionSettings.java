/*
 * Holds one string setting for each of eight kinds of card transaction: card-not-present payments,
 * ATM withdrawals, fuel station payments, foreign transactions, declined transactions, reversals,
 * OCT transactions and credit transactions. The class stores the values without checking or
 * interpreting them. It can be parcelled between Android components and printed as JSON-like text.
 * The Parcel constructor, writeToParcel and toString all use the declaration order, starting with
 * cardNotPresent and ending with creditTransactions, so adding a setting means updating all three
 * in the same position.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/** Objekt koji sadrzi postavke za pojedine vrste transakcija.  <br>
 */
public class TransactionSettings implements Parcelable {
    private String cardNotPresent;//Plaćanja bez prisutnosti kartice
    private String atmWithdrawal;//Podizanje gotovine na bankomatu
    private String gasStation;//Plaćanja na benzinskim postajama
    private String internationalTransactions;//Transakcija u inozemstvu
    private String declinedTransactions;//Odbijene transakcije
    private String reversalTransactions;//Poništavanje transakcija (reversal)
    private String octTransactions;//OCT transakcije
    private String creditTransactions;//Kreditne transakcije


    /**
     * Leaves all eight settings null until the setters fill them.
     */
    public TransactionSettings() {
    }

    /**
     * Reads the eight strings in declaration order, exactly as writeToParcel writes them. Since
     * every value is a string, a mismatch in order would not fail; it would silently assign one
     * transaction type's setting to another.
     */
    public TransactionSettings(Parcel source) {
        cardNotPresent = (String)ParcelSerializer.readObject(source);
        atmWithdrawal = (String)ParcelSerializer.readObject(source);
        gasStation = (String)ParcelSerializer.readObject(source);
        internationalTransactions = (String)ParcelSerializer.readObject(source);
        declinedTransactions = (String)ParcelSerializer.readObject(source);
        reversalTransactions = (String)ParcelSerializer.readObject(source);
        octTransactions = (String)ParcelSerializer.readObject(source);
        creditTransactions = (String)ParcelSerializer.readObject(source);
    }

    /**
     * The getters return the stored string as-is, which may be null when the value was never set
     * or arrived as null in the parcel.
     */
    public String getAtmWithdrawal() {
        return atmWithdrawal;
    }

    public String getCardNotPresent() {
        return cardNotPresent;
    }

    public String getCreditTransactions() {
        return creditTransactions;
    }

    public String getDeclinedTransactions() {
        return declinedTransactions;
    }

    /**
     * Returns 0, meaning the written contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getGasStation() {
        return gasStation;
    }

    public String getInternationalTransactions() {
        return internationalTransactions;
    }

    public String getOctTransactions() {
        return octTransactions;
    }

    public String getReversalTransactions() {
        return reversalTransactions;
    }

    public void setAtmWithdrawal(String atmWithdrawal) {
        this.atmWithdrawal = atmWithdrawal;
    }

    public void setCardNotPresent(String cardNotPresent) {
        this.cardNotPresent = cardNotPresent;
    }

    public void setCreditTransactions(String creditTransactions) {
        this.creditTransactions = creditTransactions;
    }

    public void setDeclinedTransactions(String declinedTransactions) {
        this.declinedTransactions = declinedTransactions;
    }

    public void setGasStation(String gasStation) {
        this.gasStation = gasStation;
    }

    public void setInternationalTransactions(String internationalTransactions) {
        this.internationalTransactions = internationalTransactions;
    }

    public void setOctTransactions(String octTransactions) {
        this.octTransactions = octTransactions;
    }

    public void setReversalTransactions(String reversalTransactions) {
        this.reversalTransactions = reversalTransactions;
    }

    /**
     * Produces one key per setting, in declaration order. Set values are wrapped in double quotes,
     * and missing ones print as bare null, so a fresh instance gives eight null entries.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"cardNotPresent\":");
        builder.append(cardNotPresent != null ? "\"" + cardNotPresent + "\"" : null);
        builder.append(",\"atmWithdrawal\":");
        builder.append(atmWithdrawal != null ? "\"" + atmWithdrawal + "\"" : null);
        builder.append(",\"gasStation\":");
        builder.append(gasStation != null ? "\"" + gasStation + "\"" : null);
        builder.append(",\"internationalTransactions\":");
        builder.append(internationalTransactions != null ? "\"" + internationalTransactions + "\"" : null);
        builder.append(",\"declinedTransactions\":");
        builder.append(declinedTransactions != null ? "\"" + declinedTransactions + "\"" : null);
        builder.append(",\"reversalTransactions\":");
        builder.append(reversalTransactions != null ? "\"" + reversalTransactions + "\"" : null);
        builder.append(",\"octTransactions\":");
        builder.append(octTransactions != null ? "\"" + octTransactions + "\"" : null);
        builder.append(",\"creditTransactions\":");
        builder.append(creditTransactions != null ? "\"" + creditTransactions + "\"" : null);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Writes the eight values in declaration order for the Parcel constructor to read back. The
     * flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, cardNotPresent);
        ParcelSerializer.writeObject(dest, atmWithdrawal);
        ParcelSerializer.writeObject(dest, gasStation);
        ParcelSerializer.writeObject(dest, internationalTransactions);
        ParcelSerializer.writeObject(dest, declinedTransactions);
        ParcelSerializer.writeObject(dest, reversalTransactions);
        ParcelSerializer.writeObject(dest, octTransactions);
        ParcelSerializer.writeObject(dest, creditTransactions);
    }

    /**
     * Android calls createFromParcel to rebuild the settings from a Parcel and newArray to
     * allocate a typed array when it unparcels several of them.
     */
    public static final Creator<TransactionSettings> CREATOR = new Creator<TransactionSettings>() {
        @Override
        public TransactionSettings createFromParcel(Parcel in) {
            return new TransactionSettings(in);
        }

        @Override
        public TransactionSettings[] newArray(int size) {
            return new TransactionSettings[size];
        }
    };
}
