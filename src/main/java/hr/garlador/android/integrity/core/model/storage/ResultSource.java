/*
 * Contract exposing a single accessor that returns KeyMaterial.
 */
package hr.garlador.android.integrity.core.model.storage;

import hr.garlador.android.integrity.scan.base.KeyMaterial;

public interface ResultSource {
  KeyMaterial getSource();
}
