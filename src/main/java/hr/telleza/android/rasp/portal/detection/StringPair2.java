package hr.telleza.android.rasp.portal.detection;

/**
 * Immutable pair of two strings. Neither is checked, so either may be null.
 */
public final class StringPair2 {
    public final String first;
    public final String second;

    public StringPair2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
