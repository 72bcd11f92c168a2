/*
 * Interface with a single refresh method that takes no arguments and returns nothing.
 */
package hr.telleza.android.rasp.portal.detection;

public interface CrashTrigger {
    void refresh();
}
