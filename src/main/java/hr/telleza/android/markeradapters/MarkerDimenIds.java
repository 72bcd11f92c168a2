package hr.telleza.android.markeradapters;

/**
 * Class used for definitions of dimension IDs.
 */
public abstract class MarkerDimenIds {

    // dimension - small
    public static final int markerDimenSmall = R.dimen.size_small;

    // dimension - medium
    public static final int markerDimenMedium = R.dimen.size_medium;

    // dimension - large
    public static final int markerDimenLarge = R.dimen.size_large;
}
