/*
 * Contract exposing a single accessor that returns a Result.
 */
package hr.garlador.android.integrity.core.model.storage;

import hr.garlador.android.integrity.check.Result;

public interface ResultHandle {
  Result getHandle();
}
