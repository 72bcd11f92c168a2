/*
 * Holds one card's data and moves it across components as a Parcelable. The data covers
 * identifiers, name, number, kind, image, a validity Calendar, linked account ids, AccountBalance
 * entries, KeyValuePair2 properties, and productCode, groupId and customerId. writeToParcel and
 * the Parcel constructor share one fixed field order, with each list preceded by its size, so any
 * new field must be added at the same place in both. The list getters create and store empty lists
 * on demand. The getters at the end are aliases that return the same stored values or list objects
 * under other names.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Objekt koji sadrži podatke o kartici
 */

public class CardData implements Parcelable {

    /**
     * Filled through Parcel.readList when unparcelled, not through a setter.
     */
    private ArrayList<String> accountIds;
    /**
     * Holds KeyValuePair2 entries; writeToParcel casts each element to that type.
     */
    private ArrayList additionalProperties;
    /**
     * Holds AccountBalance entries; writeToParcel casts each element to that type.
     */
    private ArrayList balances;
    private String cardId;
    private String cardName;
    private String cardNumber;
    private String image;
    private String kind;
    /**
     * Kept as a Calendar so toString can print it in the calendar's own time zone.
     */
    private Calendar validTo;
    private String productCode;
    private String groupId;
    private String customerId;

    public CardData() {
    }

    public CardData(Parcel source) {
        setCardId(ParcelSerializer.readObject(source));
        setCardName(ParcelSerializer.readObject(source));
        setCardNumber(ParcelSerializer.readObject(source));
        setKind(ParcelSerializer.readObject(source));
        setImage(ParcelSerializer.readObject(source));

        // This count is used only to size the new list. The elements themselves come from
        // readList, which reads what writeList stored.
        int accountIdsSize = ParcelSerializer.readObject(source);

        ArrayList accountIds = new ArrayList(accountIdsSize);
        // The class loader of CardData is handed to readList to resolve any parcelable element
        // types.
        source.readList(accountIds, getClass().getClassLoader());
        this.accountIds = accountIds;

        // validTo must come right after the account id list, matching writeToParcel.
        setValidTo(ParcelSerializer.readObject(source));

        int balancesSize = ParcelSerializer.readObject(source);

        ArrayList balances = new ArrayList(balancesSize);

        // Reads exactly balancesSize AccountBalance objects; the cast throws ClassCastException on
        // any other type.
        while (balancesSize-- > 0) {
            AccountBalance accountBalance = AccountBalance.class.cast(
                    ParcelSerializer.readObject(source));

            balances.add(accountBalance);
        }

        setBalances(balances);

        int additionalPropertiesSize = ParcelSerializer.readObject(source);

        ArrayList additionalProperties = new ArrayList(additionalPropertiesSize);

        // Same pattern for the properties block, which follows the balances block directly.
        while (additionalPropertiesSize-- > 0) {
            KeyValuePair2 keyValuePair = KeyValuePair2.class.cast(
                    ParcelSerializer.readObject(source));

            additionalProperties.add(keyValuePair);
        }

        setAdditionalProperties(additionalProperties);
        // These three are read last because writeToParcel appends them after the additional
        // properties.
        productCode = (String) ParcelSerializer.readObject(source);
        groupId = (String) ParcelSerializer.readObject(source);
        customerId = (String) ParcelSerializer.readObject(source);
    }

    /**
     * Lista identifikatora računa
     */
    public ArrayList<String> getAccountIds() {

        // The created list is stored, so callers and the alias getters below share one list
        // object.
        if (accountIds == null) {
            accountIds = new ArrayList();
        }

        return accountIds;
    }

    /**
     * Lista dodatnih podataka o kartici
     */
    public ArrayList<KeyValuePair2> getAdditionalProperties() {

        // Lazy creation as in getAccountIds; the returned list is the one writeToParcel will
        // write.
        if (additionalProperties == null) {
            additionalProperties = new ArrayList();
        }

        return additionalProperties;
    }

    /**
     * Lista stanja računa
     */
    public ArrayList<AccountBalance> getBalances() {

        // Lazy creation as in getAccountIds; the returned list is the one writeToParcel will
        // write.
        if (balances == null) {
            balances = new ArrayList();
        }

        return balances;
    }

    /**
     * Id kartice
     */
    public String getCardId() {
        return this.cardId;
    }

    /**
     * Ime kartice
     */
    public String getCardName() {
        return this.cardName;
    }

    /**
     * Broj kartice
     */
    public String getCardNumber() {
        return this.cardNumber;
    }

    /**
     * Slika kartice
     */
    public String getImage() {
        return this.image;
    }

    /**
     * Vrsta kartice
     */
    public String getKind() {
        return this.kind;
    }

    /**
     * Vrijedi do
     */
    public Calendar getValidTo() {
        return this.validTo;
    }

    /**
     * Postavlja listu dodatnih podataka o kartici
     */
    public void setAdditionalProperties(ArrayList additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    /**
     * Postavlja listu stanja računa
     */
    public void setBalances(ArrayList balances) {
        this.balances = balances;
    }

    /**
     * Postavlja id kartice
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Postavlja ime kartice
     */
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * Postavlja broj kartice
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Postavlja sliku kartice
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Postavlja vrstu kartice
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Postavlja vrijedi do
     */
    public void setValidTo(Calendar validTo) {
        this.validTo = validTo;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Leaves out productCode, groupId and customerId, so two cards differing only in those print
     * the same.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"cardId\":");
        builder.append(getCardId() != null ? "\"" + getCardId() + "\"" : null);

        builder.append(",\"cardName\":");
        builder.append(getCardName() != null ? "\"" + getCardName() + "\"" : null);

        builder.append(",\"cardNumber\":");
        builder.append(getCardNumber() != null ? "\"" + getCardNumber() + "\"" : null);

        builder.append(",\"kind\":");
        builder.append(getKind() != null ? "\"" + getKind() + "\"" : null);

        builder.append(",\"image\":");
        builder.append(getImage() != null ? "\"" + getImage() + "\"" : null);

        builder.append(",\"accountIds\":");
        builder.append(getAccountIds());

        builder.append(",\"validTo\":");

        // A null validTo prints as the unquoted word null. Otherwise the formatted date is
        // appended, also without quotes.
        if (getValidTo() != null) {
            Calendar calendar = getValidTo();

            // Day-month-year with 24-hour time, milliseconds and a numeric zone offset such as
            // +0100. A new formatter is created on each call, so no SimpleDateFormat instance is
            // shared between threads.
            DateFormat dateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);

            // Without this the time would be shown in the formatter's default zone instead of the
            // calendar's own zone.
            dateFormat.setTimeZone(calendar.getTimeZone());

            builder.append(dateFormat.format(calendar.getTime()));
        } else {
            builder.append("null");
        }

        builder.append(",\"balances\":");
        builder.append(getBalances());

        builder.append(",\"additionalProperties\":");
        builder.append(getAdditionalProperties());

        builder.append("}");

        return builder.toString();
    }

    /**
     * A card with one account id, no balances and no properties writes the five strings, 1, the id
     * list, validTo, 0, 0, and then productCode, groupId and customerId.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, getCardId());
        ParcelSerializer.writeObject(dest, getCardName());
        ParcelSerializer.writeObject(dest, getCardNumber());
        ParcelSerializer.writeObject(dest, getKind());
        ParcelSerializer.writeObject(dest, getImage());

        ArrayList accountIds = getAccountIds();
        ParcelSerializer.writeObject(dest, accountIds.size());

        // The id list goes through Parcel.writeList rather than ParcelSerializer, and the
        // constructor mirrors this with readList.
        dest.writeList(accountIds);

        ParcelSerializer.writeObject(dest, getValidTo());

        ArrayList balances = getBalances();
        ParcelSerializer.writeObject(dest, balances.size());

        for (Object object : balances) {
            AccountBalance accountBalance = AccountBalance.class.cast(object);
            ParcelSerializer.writeObject(dest, accountBalance);
        }

        ArrayList additionalProperties = getAdditionalProperties();
        ParcelSerializer.writeObject(dest, additionalProperties.size());

        for (Object object : additionalProperties) {
            KeyValuePair2 keyValuePair = KeyValuePair2.class.cast(object);
            ParcelSerializer.writeObject(dest, keyValuePair);
        }
        // Appended after the lists, so the constructor reads these three strings last.
        ParcelSerializer.writeObject(dest, productCode);
        ParcelSerializer.writeObject(dest, groupId);
        ParcelSerializer.writeObject(dest, customerId);
    }

    public static final Parcelable.Creator<CardData> CREATOR = new Parcelable.Creator<CardData>() {
        public CardData createFromParcel(Parcel source) {
            return new CardData(source);
        }

        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Returns the stored card number exactly as it was set, as does getMaskedNumber below.
     */
    public String getPan() {
        return cardNumber;
    }

    public String getMaskedNumber() {
        return cardNumber;
    }

    /**
     * getCardType, getType and getProductType all return the same kind value.
     */
    public String getCardType() {
        return kind;
    }

    public String getType() {
        return kind;
    }

    public String getProductType() {
        return kind;
    }

    /**
     * This and getExpirationDate return the stored Calendar object itself, so changing it changes
     * this card's validTo.
     */
    public Calendar getExpiryDate() {
        return validTo;
    }

    public Calendar getExpirationDate() {
        return validTo;
    }

    /**
     * getDescription and getProductName both return cardName.
     */
    public String getDescription() {
        return cardName;
    }

    public String getProductName() {
        return cardName;
    }

    /**
     * This and getCardIds return the account id list object itself, not a copy.
     */
    public ArrayList getAccountNumbers() {
        return getAccountIds();
    }

    public ArrayList getCardIds() {
        return getAccountIds();
    }

    /**
     * Returns the first account id or null when there are none. ["A", "B"] gives "A"; [] gives
     * null.
     */
    public String getAccountId() {
        return getAccountIds().isEmpty() ? null : (String) getAccountIds().get(0);
    }

    /**
     * This and getUserId both return the additional properties list itself.
     */
    public ArrayList getAttributes() {
        return getAdditionalProperties();
    }

    public ArrayList getUserId() {
        return getAdditionalProperties();
    }
}
