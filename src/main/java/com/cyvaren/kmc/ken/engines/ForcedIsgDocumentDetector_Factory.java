/*
 * Provides the forced ISG document detector: get takes an IsgDetectionEngine from the wrapped
 * provider and wraps it in a new ForcedDocumentDetector, so this factory's type parameter is that
 * class and not a GPU one.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.mobile.sdk.detection.IsgDetectionEngine;

import javax.inject.Provider;

public final class ForcedIsgDocumentDetector_Factory implements Provider<ForcedDocumentDetector> {
  private final Provider<IsgDetectionEngine> dependencyProvider;

  public ForcedIsgDocumentDetector_Factory(Provider<IsgDetectionEngine> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ForcedDocumentDetector get() {
    return newInstance(dependencyProvider.get());
  }

  public static ForcedIsgDocumentDetector_Factory create(Provider<IsgDetectionEngine> dependencyProvider) {
    return new ForcedIsgDocumentDetector_Factory(dependencyProvider);
  }

  public static ForcedDocumentDetector newInstance(IsgDetectionEngine dependency) {
    return new ForcedDocumentDetector(dependency);
  }
}
