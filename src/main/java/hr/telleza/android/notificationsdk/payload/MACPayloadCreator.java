/*
 * Parcelable creator for MACNotificationPayload; it passes a marker byte of 0 to reach the Parcel
 * constructor, which parses the stored raw string again.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;

final class MACPayloadCreator implements Parcelable.Creator<MACNotificationPayload> {

    @Override
    public final MACNotificationPayload createFromParcel(Parcel parcel) {
        return new MACNotificationPayload(parcel, (byte) 0);
    }

    @Override
    public final MACNotificationPayload[] newArray(int size) {
        return new MACNotificationPayload[size];
    }
}
