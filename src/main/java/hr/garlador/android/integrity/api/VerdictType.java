/*
 * Three possible verdicts: online success, offline success, or failure.
 */
package hr.garlador.android.integrity.api;

public enum VerdictType {
  ONLINE_SUCCESS,
  OFFLINE_SUCCESS,
  FAILURE,
}
