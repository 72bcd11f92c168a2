/*
 * Exposes a GpuDocumentDetector as the IDocumentDetector interface for document detection settings
 * and results. get takes a detector from its provider and passes it through the module's
 * gpuDocumentDetector method. checkNotNullFromProvides then turns a null return into an exception,
 * and the raw IDocumentDetector cast lets the checked value be returned as the parameterized
 * interface.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

import javax.inject.Provider;

public final class GpuDetectionModule_GetDocumentDetectorFactory implements Provider<IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult>> {
  private final GpuDetectionModule module;

  private final Provider<GpuDocumentDetector> detectorProvider;

  public GpuDetectionModule_GetDocumentDetectorFactory(GpuDetectionModule module,
      Provider<GpuDocumentDetector> detectorProvider) {
    this.module = module;
    this.detectorProvider = detectorProvider;
  }

  @Override
  public IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> get() {
    // A detector is requested from the provider on each call, so whether instances are shared
    // depends on that provider.
    return getDocumentDetector(module, detectorProvider.get());
  }

  public static GpuDetectionModule_GetDocumentDetectorFactory create(GpuDetectionModule module,
      Provider<GpuDocumentDetector> detectorProvider) {
    return new GpuDetectionModule_GetDocumentDetectorFactory(module, detectorProvider);
  }

  public static IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> getDocumentDetector(
      GpuDetectionModule instance, GpuDocumentDetector gpuDocumentDetector) {
    return (IDocumentDetector) dagger.internal.Preconditions.checkNotNullFromProvides(instance.gpuDocumentDetector(gpuDocumentDetector));
  }
}
