/*
 * Contract exposing a single accessor that returns the primary Result.
 */
package hr.garlador.android.integrity.scan.flow.result;

import hr.garlador.android.integrity.check.Result;

public interface PrimaryResultSource {
  Result getPrimaryResult();
}
