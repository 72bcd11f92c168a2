package hr.telleza.android.markeradapters;

/**
 * Integer ids for the cluster adapter: the expand/collapse animation duration, under the field name
 * that MarkerLayoutIds uses.
 */
public abstract class MarkerIntegerIds {

    public static final int markerLayoutNormal = R.integer.marker_grouper_animation_duration;
}
