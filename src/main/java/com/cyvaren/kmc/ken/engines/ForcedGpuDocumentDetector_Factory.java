/*
 * Builds a new ForcedGpuDocumentDetector on each get, taking a Context and a
 * GPUStrategyEdgeDetection from the two providers it holds. create is the static way to wire up
 * the factory, and newInstance builds a detector directly from values a caller already has.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyEdgeDetection;

import javax.inject.Provider;

public final class ForcedGpuDocumentDetector_Factory implements Provider<ForcedGpuDocumentDetector> {
  private final Provider<Context> contextProvider;

  private final Provider<GPUStrategyEdgeDetection> strategyProvider;

  public ForcedGpuDocumentDetector_Factory(Provider<Context> contextProvider,
      Provider<GPUStrategyEdgeDetection> strategyProvider) {
    this.contextProvider = contextProvider;
    this.strategyProvider = strategyProvider;
  }

  @Override
  public ForcedGpuDocumentDetector get() {
    // Both providers are asked on every call, context first and then strategy, in the
    // constructor's argument order.
    return newInstance(contextProvider.get(), strategyProvider.get());
  }

  public static ForcedGpuDocumentDetector_Factory create(Provider<Context> contextProvider,
      Provider<GPUStrategyEdgeDetection> strategyProvider) {
    return new ForcedGpuDocumentDetector_Factory(contextProvider, strategyProvider);
  }

  public static ForcedGpuDocumentDetector newInstance(Context context,
      GPUStrategyEdgeDetection strategy) {
    return new ForcedGpuDocumentDetector(context, strategy);
  }
}
