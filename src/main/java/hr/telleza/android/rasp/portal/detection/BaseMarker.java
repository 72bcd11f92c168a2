/*
 * Empty abstract base with only a no-argument constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class BaseMarker {
    public BaseMarker() {
    }
}
