/*
 * Immutable holder for a single long value.
 */
package hr.telleza.android.rasp.portal.detection;

public final class Timestamp {

    public final long value;

    public Timestamp(long value) {
        this.value = value;
    }
}
