/*
 * Abstract class with an empty body, so subclasses inherit nothing from it.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class AbstractMarker {
}
