/*
 * Holds one string key and one string value and carries them across Android Parcels through
 * ParcelSerializer. writeToParcel writes the key and then the value, and the Parcel constructor
 * reads them back in that same order. The CREATOR lets Android rebuild instances, which Message2
 * uses for its tag list.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class KeyValue implements Parcelable {

    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    // Parcelable constructor
    public KeyValue(Parcel parcel) {
        // The read order must match writeToParcel exactly, or the key and value come back swapped.
        key = (String) ParcelSerializer.readObject(parcel);
        value = (String) ParcelSerializer.readObject(parcel);
    }

    /**
     * Zero means the flattened form holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the current key
     *
     * @return Current key
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the current value
     *
     * @return Current value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the key
     *
     * @param key Key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets the value
     *
     * @param value Value
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        // Null fields print as bare null without quotes, so key "a" and value null give
        // {"key":"a","value":null}.
        return "{" + "\"key\":" + (key != null ? "\"" + key + "\"" : null)
                + ",\"value\":" + (value != null ? "\"" + value + "\"" : null)
                + "}";
    }

    /**
     * The flags argument is ignored, and both fields go through ParcelSerializer, so nulls
     * round-trip as well.
     */
    public void writeToParcel(Parcel dest, int i) {
        ParcelSerializer.writeObject(dest, key);
        ParcelSerializer.writeObject(dest, value);
    }

    /**
     * Implements the Parcelable interface
     */
    public static final Creator<KeyValue> CREATOR = new Creator<KeyValue>() {

        public KeyValue createFromParcel(Parcel parcel) {
            return new KeyValue(parcel);
        }

        public KeyValue[] newArray(int count) {
            return new KeyValue[count];
        }

    };

}
