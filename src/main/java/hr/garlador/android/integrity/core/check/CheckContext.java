/*
 * Contract exposing a single accessor that returns a Result.
 */
package hr.garlador.android.integrity.core.check;

import hr.garlador.android.integrity.check.Result;

public interface CheckContext {
  Result getResult();
}
