/*
 * Builds DocumentCropper instances from a stored detector provider. get() and the static
 * newInstance both call the package-private constructor, so each call yields a new cropper that
 * shares the same provider. create() returns a new factory on every call rather than caching one.
 */
package com.cyvaren.mobile.sdk.detection;

import com.cyvaren.kmc.ken.engines.IDocumentDetector;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import javax.inject.Provider;

public final class DocumentCropperFactory implements Provider {
  private final Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> detectorProvider;

  public DocumentCropperFactory(Provider<IDocumentDetector<DocumentDetectionSettings,
          DocumentDetectionResult>> detectorProvider) {
    this.detectorProvider = detectorProvider;
  }

  @Override
  public DocumentCropper get() {
    return newInstance(detectorProvider);
  }

  public static DocumentCropperFactory create(
          Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> detectorProvider) {
    return new DocumentCropperFactory(detectorProvider);
  }

  public static DocumentCropper newInstance(
          Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> detectorProvider) {
    // Works without a factory instance and passes the provider through unchanged.
    return new DocumentCropper(detectorProvider);
  }
}
