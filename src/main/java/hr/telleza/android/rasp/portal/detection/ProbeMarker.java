/*
 * Interface with no methods; DetectionScorer stores a DeviceInfoReader through this type.
 */
package hr.telleza.android.rasp.portal.detection;

public interface ProbeMarker {
}
