/*
 * Calls the Parcel constructor of GetAllAssignedTokensListResponse for each Parcel and allocates
 * arrays of that type for Android's Parcelable framework.
 */
package hr.telleza.android.smapsdk.services.mtm.client.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class GetAllAssignedTokensListResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new GetAllAssignedTokensListResponse(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new GetAllAssignedTokensListResponse[size];
    }
}
