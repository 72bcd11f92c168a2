/*
 * Empty final class with no fields, methods or declared constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class Placeholder3 {
}
