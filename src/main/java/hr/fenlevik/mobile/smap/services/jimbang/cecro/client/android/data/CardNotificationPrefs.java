/*
 * Holds a notifications-enabled value as a String together with a NotificationTypes object, and
 * parcels both through ParcelSerializer, the String first and then NotificationTypes. The Parcel
 * constructor casts the second value to NotificationTypes, so writeToParcel must keep the same
 * order; toString quotes the string and nests the object's own toString.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import hr.telleza.android.serialization.ParcelSerializer;

public class CardNotificationPrefs implements Parcelable {

    private String notificationsEnabled;
    private NotificationTypes notificationTypes;

    public CardNotificationPrefs() {
    }

    public CardNotificationPrefs(Parcel in) {
        notificationsEnabled = (String) ParcelSerializer.readObject(in);
        // The cast throws ClassCastException if the second slot holds anything else; a null value
        // passes through the cast and leaves the field null.
        notificationTypes = (NotificationTypes) ParcelSerializer.readObject(in);
    }

    public NotificationTypes getNotificationTypes() {
        return notificationTypes;
    }

    public String getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationTypes(NotificationTypes notificationTypes) {
        this.notificationTypes = notificationTypes;
    }

    public void setNotificationsEnabled(String notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"notificationsEnabled\":").append(notificationsEnabled != null ? "\"" + notificationsEnabled + "\"" : null);
        // Appended through String.valueOf, so a null NotificationTypes prints as null and
        // otherwise its own toString output is nested here unquoted.
        sb.append(",\"notificationTypes\":").append(getNotificationTypes());
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel out, int parcelableFlags) {
        ParcelSerializer.writeObject(out, notificationsEnabled);
        ParcelSerializer.writeObject(out, notificationTypes);
    }

    public static final Parcelable.Creator<CardNotificationPrefs> CREATOR = new Parcelable.Creator<CardNotificationPrefs>() {
        public CardNotificationPrefs createFromParcel(Parcel in) {
            return new CardNotificationPrefs(in);
        }

        public CardNotificationPrefs[] newArray(int size) {
            return new CardNotificationPrefs[size];
        }
    };

}
