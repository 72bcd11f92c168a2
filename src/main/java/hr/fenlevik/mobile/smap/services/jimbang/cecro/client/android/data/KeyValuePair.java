/*
 * A mutable pair of strings, key and value, that can travel through Android Parcels; the key is
 * written and read before the value.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class KeyValuePair implements Parcelable {
    private String key;
    private String value;

    /**
     * Leaves key and value null until the setters fill them.
     */
    public KeyValuePair() {
    }

    /**
     * Either argument may be null; no check is made.
     */
    public KeyValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Gets key
     *
     * @return value of key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets value
     *
     * @return value of value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets key
     *
     * @param key the value for key
     */
    public void setKey(final String key) {
        this.key = key;
    }

    /**
     * Sets value
     *
     * @param value the value for value
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Non-null values are quoted and nulls print bare, e.g. {"key":"a","value":null}.
     */
    public String toString() {
        return "{"
                + "\"key\":" + (key != null ? "\"" + key + "\"" : null)
                + ",\"value\":" + (value != null ? "\"" + value + "\"" : null)
                + "}";
    }

    @Override
    public int describeContents() {
        // Zero: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Key first, then value, the order the Parcel constructor reads. Both are strings, so a
        // mismatch would swap them without any error.
        ParcelSerializer.writeObject(out, this.key);
        ParcelSerializer.writeObject(out, this.value);
    }

    /**
     * Android finds this public static field by name when unparcelling.
     */
    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        public KeyValuePair createFromParcel(Parcel in) {
            return new KeyValuePair(in);
        }

        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };

    /**
     * Initialisation constructor (full).
     *
     * @param in the input parcel
     */
    public KeyValuePair(Parcel in) {
        // These reads mirror the order used in writeToParcel.
        this.key = (java.lang.String) ParcelSerializer.readObject(in);
        this.value = (java.lang.String) ParcelSerializer.readObject(in);
    }
}
