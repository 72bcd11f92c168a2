/*
 * Single-method callback that receives one result as an untyped Object.
 */
package hr.telleza.android.rasp.portal.detection;

public interface ResultCallback {
    void accept(Object value);
}
