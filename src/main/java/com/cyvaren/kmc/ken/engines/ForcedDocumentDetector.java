/*
 * Behaves exactly like DocumentDetector2 but receives the tracker bound under the name
 * FORCED_DOCUMENT instead of DOCUMENT.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.mobile.sdk.tracking.DocumentTracker;

import javax.inject.Inject;
import javax.inject.Named;

class ForcedDocumentDetector extends DocumentDetector2 implements IDocumentDetector<DocumentDetectionSettings,
    DocumentDetectionResult> {

  @Inject
  ForcedDocumentDetector(@Named("FORCED_DOCUMENT") DocumentTracker detectionStrategy) {
    super(detectionStrategy);
  }

}
