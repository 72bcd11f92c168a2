/*
 * Declares no members, so implementing it adds no methods or obligations.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Marker3 {
}
