/*
 * Marker interface with no members; implementing it adds no methods.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Tag3 {
}
