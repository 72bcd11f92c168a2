/*
 * Interface that adds nothing to TimeSource; implementers provide only its methods.
 */
package hr.telleza.android.rasp.portal.detection;

public interface ExtendedClock extends TimeSource {

}
