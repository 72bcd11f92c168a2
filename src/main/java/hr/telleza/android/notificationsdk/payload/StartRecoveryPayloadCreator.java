/*
 * Parcelable creator for StartRecoveryNotificationPayload: createFromParcel builds an instance
 * that parses the parcel's raw string again, and newArray returns a typed array of nulls of the
 * given size.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;

final class StartRecoveryPayloadCreator implements Parcelable.Creator<StartRecoveryNotificationPayload> {

    @Override
    public StartRecoveryNotificationPayload createFromParcel(Parcel parcel) {
        return new StartRecoveryNotificationPayload(parcel);
    }

    @Override
    public StartRecoveryNotificationPayload[] newArray(int size) {
        return new StartRecoveryNotificationPayload[size];
    }
}
