/*
 * Supplies one value of any type on demand through get, which takes no arguments.
 */
package hr.telleza.android.rasp.portal.detection;

public interface ValueSupplier {
    Object get();
}
