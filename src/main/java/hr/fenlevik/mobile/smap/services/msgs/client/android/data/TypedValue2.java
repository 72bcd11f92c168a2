/*
 * Holds a type string and a value string and carries them across Android Parcels through
 * ParcelSerializer. Instances are built here only from a Parcel. The fields are written and read
 * in the order type, then value. MessageQuery uses this class for its sort order.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class TypedValue2 implements Parcelable {
    private String type;
    private String value;

    /**
     * The read order must match writeToParcel, or the type and value come back swapped.
     */
    public TypedValue2(Parcel parcel) {
        type = (String) ParcelSerializer.readObject(parcel);
        value = (String) ParcelSerializer.readObject(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * With type "long" and value null, this produces {"type":"long","value":null}.
     */
    public String toString() {
        return "{" + "\"type\":" + (type != null ? "\"" + type + "\"" : null)
                + ",\"value\":" + (value != null ? "\"" + value + "\"" : null)
                + "}";
    }

    public void writeToParcel(Parcel dest, int i) {
        ParcelSerializer.writeObject(dest, type);
        ParcelSerializer.writeObject(dest, value);
    }

    /**
     * Implements the Parcelable interface
     */
    public static final Creator<TypedValue2> CREATOR = new Creator<TypedValue2>() {

        public TypedValue2 createFromParcel(Parcel parcel) {
            return new TypedValue2(parcel);
        }

        public TypedValue2[] newArray(int count) {
            return new TypedValue2[count];
        }

    };
}
