/*
 * Holds a predefined order with a Long id, a name and two lists of KeyValuePair2 fields,
 * predefined and custom, and transfers it as a Parcelable. The parcel layout is id, name, the
 * predefined count and entries, then the custom count and entries. The Parcel constructor reads
 * the same sequence, so both methods must change together. Both list getters create and keep an
 * empty list when none is set, so writing and printing never meet null. The getters at the end are
 * aliases over these same fields.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 *  Predefinirani nalog s poljima plaćanja.
 */

public class DebtorAccount implements Parcelable {

    private Long id;
    private String name;
    private ArrayList predefinedFields;
    private ArrayList customFields;

    public DebtorAccount() {
    }

    public DebtorAccount(Parcel source) {
        setId(ParcelSerializer.readObject(source));
        setName(ParcelSerializer.readObject(source));

        // With a count of 3, the loop below takes exactly three KeyValuePair2 entries before the
        // custom block begins.
        int predefinedFieldsSize = ParcelSerializer.readObject(source);

        ArrayList predefinedFields = new ArrayList(predefinedFieldsSize);

        while (predefinedFieldsSize-- > 0) {
            // The cast throws ClassCastException if the parcel holds another type at this
            // position.
            KeyValuePair2 keyValuePair = KeyValuePair2.class.cast(
                    ParcelSerializer.readObject(source));

            predefinedFields.add(keyValuePair);
        }

        setPredefinedFields(predefinedFields);

        // Read only after the predefined entries are consumed, matching the write order.
        int customFieldsSize = ParcelSerializer.readObject(source);

        ArrayList customFields = new ArrayList(customFieldsSize);

        while (customFieldsSize-- > 0) {
            KeyValuePair2 keyValuePair = KeyValuePair2.class.cast(
                    ParcelSerializer.readObject(source));

            customFields.add(keyValuePair);
        }

        setCustomFields(customFields);
    }

    /**
     * Lista prilagođenih polja plaćanja
     */
    public ArrayList getCustomFields() {

        // The new list is stored, so getAttributes and getAdditionalProperties return this same
        // object.
        if (customFields == null) {
            customFields = new ArrayList();
        }

        return customFields;
    }

    /**
     * Vraća identifikator predefiniranog naloga
     */
    public Long getId() {
        return this.id;
    }

    /**
     * Vraća ime predefiniranog naloga
     */
    public String getName() {
        return this.name;
    }

    /**
     * Lista predefiniranih polja plaćanja
     */
    public ArrayList getPredefinedFields() {

        // The new list is stored, so getFields returns this same object.
        if (predefinedFields == null) {
            predefinedFields = new ArrayList();
        }

        return predefinedFields;
    }

    public int describeContents() {
        return 0;
    }

    public void setCustomFields(ArrayList customFields) {
        this.customFields = customFields;
    }

    /**
     * Postavlja identifikator predefiniranog naloga
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Postavlja ime predefiniranog naloga
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPredefinedFields(ArrayList predefinedFields) {
        this.predefinedFields = predefinedFields;
    }

    /**
     * id is appended without quotes, so it prints as a number or as null, while name is quoted
     * when present.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");

        builder.append("\"id\":");
        builder.append(getId());

        builder.append(",\"name\":");
        builder.append(getName() != null ? "\"" + getName() + "\"" : null);

        builder.append(",\"predefinedFields\":");
        builder.append(getPredefinedFields());

        builder.append(",\"customFields\":");
        builder.append(getCustomFields());

        builder.append("}");

        return builder.toString();
    }

    /**
     * An order with id 7, name "Rent", one predefined field and no custom fields writes 7, "Rent",
     * 1, that field, 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, getId());
        ParcelSerializer.writeObject(dest, getName());

        // Going through the getter means an unset list is written as a count of 0 and read back as
        // an empty list.
        ArrayList predefinedFields = getPredefinedFields();
        ParcelSerializer.writeObject(dest, predefinedFields.size());

        for (Object object : predefinedFields) {
            KeyValuePair2 keyValuePair = KeyValuePair2.class.cast(object);
            ParcelSerializer.writeObject(dest, keyValuePair);
        }

        ArrayList customFields = getCustomFields();
        ParcelSerializer.writeObject(dest, customFields.size());

        for (Object object : customFields) {
            KeyValuePair2 keyValuePair = KeyValuePair2.class.cast(object);
            ParcelSerializer.writeObject(dest, keyValuePair);
        }
    }

    public static final Parcelable.Creator<DebtorAccount> CREATOR = new Parcelable.Creator<DebtorAccount>() {
        public DebtorAccount createFromParcel(Parcel source) {
            return new DebtorAccount(source);
        }

        public DebtorAccount[] newArray(int size) {
            return new DebtorAccount[size];
        }
    };

    /**
     * Returns the predefined list; getAttributes and getAdditionalProperties return the custom
     * list instead.
     */
    public ArrayList getFields() {
        return getPredefinedFields();
    }

    public ArrayList getAttributes() {
        return getCustomFields();
    }

    public ArrayList getAdditionalProperties() {
        return getCustomFields();
    }

    /**
     * Returns the name, not the numeric id.
     */
    public String getIdentifier() {
        return name;
    }
}
