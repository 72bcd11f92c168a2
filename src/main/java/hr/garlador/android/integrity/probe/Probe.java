/*
 * Contract that reports a single boolean validity result.
 */
package hr.garlador.android.integrity.probe;

public interface Probe {
   boolean isValid();
}
