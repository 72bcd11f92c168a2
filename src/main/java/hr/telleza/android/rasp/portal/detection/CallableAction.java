/*
 * Single-method callback whose call returns an untyped Object result.
 */
package hr.telleza.android.rasp.portal.detection;

public interface CallableAction {
    Object call();
}
