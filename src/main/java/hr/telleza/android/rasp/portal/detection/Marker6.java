/*
 * Declares an empty interface, so implementing it adds no methods or state.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Marker6 {
}
