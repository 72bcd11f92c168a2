package hr.telleza.android.markeradapters;

/**
 * Resource ids used together with the marker bitmaps.
 */
public abstract class MarkerStringIds {

    /**
     * View ids from this module's R class for marker label and description text.
     */
    public static final int markerLabelText = R.id.markerLabelText;
    public static final int markerDescriptionText = R.id.markerDescriptionText;
}
