/*
 * Final class with no fields or methods beyond the implicit default constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class Sentinel {
}
