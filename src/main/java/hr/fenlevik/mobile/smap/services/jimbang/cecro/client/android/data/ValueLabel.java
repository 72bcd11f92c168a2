/*
 * Holds a value, its display label and an optional description as three strings that can cross a
 * Parcel. The Parcel constructor and writeToParcel keep the order value, label, description, and
 * toString prints each one quoted or as a bare null.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * <p/>
 * Parcelable data model class <code>ValueLabel</code>
 * 
 */
public class ValueLabel implements Parcelable {

    private String value;

    private String label;

    private String description;

    public ValueLabel() {
    }

    /**
     * Read order must match writeToParcel, because swapping value and label on one side only would
     * silently exchange them on the other.
     */
    public ValueLabel(Parcel in) {
        value = ParcelSerializer.<String> readObject(in);
        label = ParcelSerializer.<String> readObject(in);
        description = ParcelSerializer.<String> readObject(in);
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * description can be set but has no getter here; it is read back only through toString and the
     * parcel.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"value\":");
        // The ternary gives a String, so a null value appends null without quotes, while abc
        // appends "abc" with quotes.
        sb.append(value != null ? "\"" + value + "\"" : null);
        sb.append(",\"label\":");
        sb.append(label != null ? "\"" + label + "\"" : null);
        sb.append(",\"description\":");
        sb.append(description != null ? "\"" + description + "\"" : null);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSerializer.writeObject(dest, value);
        ParcelSerializer.writeObject(dest, label);
        ParcelSerializer.writeObject(dest, description);
    }

    public static final Parcelable.Creator<ValueLabel> CREATOR = new Parcelable.Creator<ValueLabel>() {

        @Override
        public ValueLabel createFromParcel(Parcel source) {
            return new ValueLabel(source);
        }

        @Override
        public ValueLabel[] newArray(int size) {
            return new ValueLabel[size];
        }
    };
}
