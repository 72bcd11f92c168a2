/*
 * Marker interface that declares no methods.
 */
package hr.garlador.android.integrity.digest;

public interface VerifyMarker {
}
