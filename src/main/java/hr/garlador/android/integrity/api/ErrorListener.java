/*
 * Callback contract receiving an IntegrityException when an error is reported.
 */
package hr.garlador.android.integrity.api;

import hr.garlador.android.integrity.error.IntegrityException;

public interface ErrorListener {

  void onError(IntegrityException e);
}
