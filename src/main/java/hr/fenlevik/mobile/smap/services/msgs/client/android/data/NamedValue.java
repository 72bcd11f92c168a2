/*
 * Holds a name, a type and an untyped list of values, and carries them across Android Parcels.
 * Instances are built here only from a Parcel. writeToParcel writes the name, the type, the list
 * size and then the list through Parcel.writeList, and the Parcel constructor consumes the same
 * four items in that order. MessageQuery uses this class for its filter entries.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import hr.telleza.android.serialization.ParcelSerializer;

public class NamedValue implements Parcelable {
    private String name;
    private String type;
    private ArrayList values;

    public NamedValue(Parcel parcel) {
        name = (String) ParcelSerializer.readObject(parcel);
        type = (String) ParcelSerializer.readObject(parcel);
        // This count only sets the list's initial capacity, but it must still be read so that the
        // stream stays aligned for readList.
        int size = ((Integer) ParcelSerializer.readObject(parcel)).intValue();
        values = new ArrayList(size);
        // readList appends the elements to the empty list and uses this class's loader to rebuild
        // any Parcelable elements.
        parcel.readList(values, getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * The result is never null, because a missing list is replaced by an empty one that is kept.
     */
    public ArrayList getValues() {
        if (values == null) {
            values = new ArrayList();
        }
        return values;
    }

    public String toString() {
        return "{" +
                "\"name\":" + (name != null ? "\"" + name + "\"" : null) +
                ",\"type\":" + (type != null ? "\"" + type + "\"" : null) +
                ",\"value\":" + getValues()
                + "}";
    }

    public void writeToParcel(Parcel dest, int i) {
        ParcelSerializer.writeObject(dest, name);
        ParcelSerializer.writeObject(dest, type);
        // The size is written before writeList so the count consumed in the constructor lines up.
        ParcelSerializer.writeObject(dest, getValues().size());
        dest.writeList(getValues());
    }

    /**
     * Implements the Parcelable interface
     */
    public static final Creator<NamedValue> CREATOR = new Creator<NamedValue>() {

        public NamedValue createFromParcel(Parcel parcel) {
            return new NamedValue(parcel);
        }

        public NamedValue[] newArray(int count) {
            return new NamedValue[count];
        }

    };

}
