/*
 * Parcelable creator for InitRecoveryNotificationPayload: createFromParcel rebuilds an instance by
 * parsing the parcel's raw string again, and newArray allocates a typed array.
 */
package hr.telleza.android.notificationsdk.payload;

import android.os.Parcel;
import android.os.Parcelable;

final class InitRecoveryPayloadCreator implements Parcelable.Creator<InitRecoveryNotificationPayload> {

    @Override
    public final InitRecoveryNotificationPayload createFromParcel(Parcel parcel) {
        return new InitRecoveryNotificationPayload(parcel);
    }

    @Override
    public InitRecoveryNotificationPayload[] newArray(int size) {
        return new InitRecoveryNotificationPayload[size];
    }
}
