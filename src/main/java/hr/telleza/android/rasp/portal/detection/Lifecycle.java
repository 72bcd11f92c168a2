/*
 * Component contract: start, stop, and read an int value.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Lifecycle {
    int get();

    void start();

    void stop();
}
