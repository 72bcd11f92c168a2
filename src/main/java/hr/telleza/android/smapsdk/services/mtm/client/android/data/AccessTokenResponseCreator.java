/*
 * Rebuilds an AccessTokenResponse from a Parcel through its Parcel constructor and allocates typed
 * arrays of it for Android's Parcelable framework.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AccessTokenResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new AccessTokenResponse(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new AccessTokenResponse[size];
    }
}
