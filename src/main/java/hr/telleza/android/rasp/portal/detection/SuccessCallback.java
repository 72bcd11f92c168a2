/*
 * Single-method callback that receives a success value as an untyped Object.
 */
package hr.telleza.android.rasp.portal.detection;

public interface SuccessCallback {
    void accept(Object value);
}
