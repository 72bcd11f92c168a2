/*
 * Immutable wrapper for a single String value set at construction.
 */
package hr.telleza.android.rasp.portal.detection;

public final class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
