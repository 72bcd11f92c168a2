/*
 * Marker interface that declares no methods.
 */
package hr.garlador.android.integrity.scan.base;

public interface ScanMarker {

}
