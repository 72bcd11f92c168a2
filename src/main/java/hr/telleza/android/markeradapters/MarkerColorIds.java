package hr.telleza.android.markeradapters;

/**
 * Colour ids for the cluster adapter: the field names follow MarkerStringIds, the fill colour of
 * the cluster circle under markerLabelText and the colour of its lines under markerDescriptionText.
 */
public abstract class MarkerColorIds {

    public static final int markerLabelText = R.color.marker_grouper_circle_color;
    public static final int markerDescriptionText = R.color.marker_grouper_line_color;
}
