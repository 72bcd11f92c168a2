/*
 * Contract that exposes a Result state value and an operation to reset it.
 */
package hr.garlador.android.integrity.scan.state;

import hr.garlador.android.integrity.check.Result;

public interface ScanStateSource {
  Result getStateValue();

  void reset();
}
