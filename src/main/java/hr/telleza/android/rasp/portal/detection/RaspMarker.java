/*
 * Empty marker interface that declares no methods, so implementing it adds only a type.
 */
package hr.telleza.android.rasp.portal.detection;

public interface RaspMarker {
}
