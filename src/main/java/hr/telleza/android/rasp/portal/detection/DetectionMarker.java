/*
 * Empty interface with no methods, usable only as a type tag.
 */
package hr.telleza.android.rasp.portal.detection;

public interface DetectionMarker {
}
