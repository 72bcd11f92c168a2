/*
 * Contract exposing a single accessor that returns a Result.
 */
package hr.garlador.android.integrity.core.check;

import hr.garlador.android.integrity.check.Result;

public interface CheckSession {

  Result getResult();
}
