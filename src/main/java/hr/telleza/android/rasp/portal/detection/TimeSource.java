/*
 * Supplies a long time value that the validators read through currentTime.
 */
package hr.telleza.android.rasp.portal.detection;

public interface TimeSource {
    long currentTime();
}
