package hr.telleza.android.crypto2;

import android.os.Parcelable;

/**
 * Marker interface for parcelable data holders.
 */
public interface DskppParcelable extends Parcelable {}
