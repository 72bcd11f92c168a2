package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import hr.telleza.android.serialization.ParcelSerializer;

/**
 * The card notification types a user chose; a null list on CardNotificationPrefs means all of
 * them, as notificationsEnabled says ("ALL" or "NONE").
 */
public class NotificationTypes implements Parcelable {

    private ArrayList types;

    public NotificationTypes() {
    }

    public NotificationTypes(ArrayList types) {
        this.types = types;
    }

    /**
     * Reads the fields in writeToParcel order; a list comes as a count followed by its entries.
     */
    public NotificationTypes(Parcel in) {
        this.types = (ArrayList) ParcelSerializer.readObject(in);
    }

    public ArrayList getTypes() {
        if (types == null) {
            types = new ArrayList();
        }
        return types;
    }

    public void setTypes(ArrayList types) {
        this.types = types;
    }


    /**
     * The JSON form of the object, with the wire keys: strings quoted, nested objects and lists
     * through their own toString, null printed as null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"types\":");
        b.append(getTypes());
        b.append("}");
        return b.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelSerializer.writeObject(out, types);
    }

    public static final Creator<NotificationTypes> CREATOR = new Creator<NotificationTypes>() {
        @Override
        public NotificationTypes createFromParcel(Parcel in) {
            return new NotificationTypes(in);
        }

        @Override
        public NotificationTypes[] newArray(int size) {
            return new NotificationTypes[size];
        }
    };
}
