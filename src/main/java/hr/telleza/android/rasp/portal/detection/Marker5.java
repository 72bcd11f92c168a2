/*
 * Interface with no methods; implementing it adds no behaviour.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Marker5 {

}
