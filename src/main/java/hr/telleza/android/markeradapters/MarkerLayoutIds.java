/*
 * Holds a single layout resource id as a public int constant.
 */
package hr.telleza.android.markeradapters;

/**
 * Marker layouts
 */
public abstract class MarkerLayoutIds {

    public static final int markerLayoutNormal = R.layout.marker_layout;
}
