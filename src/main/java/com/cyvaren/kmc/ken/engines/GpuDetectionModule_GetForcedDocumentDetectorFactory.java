/*
 * Exposes a ForcedGpuDocumentDetector as the generic IDocumentDetector for document detection. get
 * takes the detector from its provider and passes it to the static helper. The helper calls the
 * module's forcedDocumentDetector method, rejects a null return through checkNotNullFromProvides
 * and returns the result as the interface type.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import javax.inject.Provider;

public final class GpuDetectionModule_GetForcedDocumentDetectorFactory implements Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> {
  private final GpuDetectionModule module;

  private final Provider<ForcedGpuDocumentDetector> detectorProvider;

  public GpuDetectionModule_GetForcedDocumentDetectorFactory(GpuDetectionModule module,
      Provider<ForcedGpuDocumentDetector> detectorProvider) {
    this.module = module;
    this.detectorProvider = detectorProvider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    return getForcedDocumentDetector(module, detectorProvider.get());
  }

  public static GpuDetectionModule_GetForcedDocumentDetectorFactory create(
      GpuDetectionModule module, Provider<ForcedGpuDocumentDetector> detectorProvider) {
    return new GpuDetectionModule_GetForcedDocumentDetectorFactory(module, detectorProvider);
  }

  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getForcedDocumentDetector(
      GpuDetectionModule instance, Object forcedGpuDocumentDetector) {
    // The detector arrives typed as Object and is cast back to ForcedGpuDocumentDetector before
    // the module call, so any other type fails here with a ClassCastException.
    return (IDocumentDetector) dagger.internal.Preconditions.checkNotNullFromProvides(instance.forcedDocumentDetector((ForcedGpuDocumentDetector) forcedGpuDocumentDetector));
  }
}
