/*
 * Supplies the GPUStrategyEdgeDetection that GpuDetectionModule binds as the combined strategy.
 * get takes a GPUStrategyCombinedEdgeDetection from its provider and passes it through the
 * module's combinedStrategy method, so whatever that method returns is what callers get. The
 * result goes through Dagger's checkNotNullFromProvides, which throws rather than handing out
 * null.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyCombinedEdgeDetection;
import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import javax.inject.Provider;

public final class GpuDetectionModule_GetCombinedDocumentDetectionFactory implements Provider<GPUStrategyEdgeDetection> {
  private final GpuDetectionModule module;

  private final Provider<GPUStrategyCombinedEdgeDetection> strategyProvider;

  public GpuDetectionModule_GetCombinedDocumentDetectionFactory(GpuDetectionModule module,
      Provider<GPUStrategyCombinedEdgeDetection> strategyProvider) {
    this.module = module;
    this.strategyProvider = strategyProvider;
  }

  @Override
  public GPUStrategyEdgeDetection get() {
    // The strategy is requested from the provider, and the module method runs again, on every get.
    return getCombinedDocumentDetection(module, strategyProvider.get());
  }

  public static GpuDetectionModule_GetCombinedDocumentDetectionFactory create(
      GpuDetectionModule module, Provider<GPUStrategyCombinedEdgeDetection> strategyProvider) {
    return new GpuDetectionModule_GetCombinedDocumentDetectionFactory(module, strategyProvider);
  }

  public static GPUStrategyEdgeDetection getCombinedDocumentDetection(GpuDetectionModule instance,
      GPUStrategyCombinedEdgeDetection combinedEdgeDetection) {
    return (GPUStrategyEdgeDetection) dagger.internal.Preconditions.checkNotNullFromProvides(instance.combinedStrategy(combinedEdgeDetection));
  }
}
