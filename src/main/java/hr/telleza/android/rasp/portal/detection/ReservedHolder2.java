/*
 * Empty final class with no fields or methods beyond the implicit default constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ReservedHolder2 {
}
