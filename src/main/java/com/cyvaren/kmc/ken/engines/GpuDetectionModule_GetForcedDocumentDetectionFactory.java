/*
 * Supplies the forced edge detection strategy under the GPUStrategyEdgeDetection interface. get
 * takes a GPUStrategyForcedEdgeDetection from its provider and passes it to the module's
 * forcedStrategy method, and checkNotNullFromProvides throws if the returned value is null.
 * Callers can reach the same path with a module and provider through create, or with concrete
 * values through the static getForcedDocumentDetection.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyForcedEdgeDetection;

import javax.inject.Provider;

public final class GpuDetectionModule_GetForcedDocumentDetectionFactory implements Provider<GPUStrategyEdgeDetection> {
  private final GpuDetectionModule module;

  private final Provider<GPUStrategyForcedEdgeDetection> strategyProvider;

  public GpuDetectionModule_GetForcedDocumentDetectionFactory(GpuDetectionModule module,
      Provider<GPUStrategyForcedEdgeDetection> strategyProvider) {
    this.module = module;
    this.strategyProvider = strategyProvider;
  }

  @Override
  public GPUStrategyEdgeDetection get() {
    return getForcedDocumentDetection(module, strategyProvider.get());
  }

  public static GpuDetectionModule_GetForcedDocumentDetectionFactory create(
      GpuDetectionModule module, Provider<GPUStrategyForcedEdgeDetection> strategyProvider) {
    return new GpuDetectionModule_GetForcedDocumentDetectionFactory(module, strategyProvider);
  }

  public static GPUStrategyEdgeDetection getForcedDocumentDetection(GpuDetectionModule instance,
      GPUStrategyForcedEdgeDetection forcedEdgeDetection) {
    return (GPUStrategyEdgeDetection) dagger.internal.Preconditions.checkNotNullFromProvides(instance.forcedStrategy(forcedEdgeDetection));
  }
}
