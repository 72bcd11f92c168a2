/*
 * Final, with no fields or methods; only the implicit no-argument constructor exists.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ReservedHolder {
}
