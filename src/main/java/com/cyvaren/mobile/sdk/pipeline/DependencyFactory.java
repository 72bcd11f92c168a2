/*
 * Provider that builds a new EngineHandler on every get, passing it the ExtractionEngine obtained
 * from the wrapped provider at that moment. The static create overloads either wrap a provider in
 * a factory or build a handler directly from an engine.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.extraction.ExtractionEngine;

import javax.inject.Provider;

public final class DependencyFactory implements Provider<EngineHandler> {
  private final Provider<ExtractionEngine> provider;

  public DependencyFactory(Provider<ExtractionEngine> provider) {
    this.provider = provider;
  }

  @Override
  public EngineHandler get() {
    return create(provider.get());
  }

  public static DependencyFactory create(Provider<ExtractionEngine> provider) {
    return new DependencyFactory(provider);
  }

  public static EngineHandler create(ExtractionEngine engine) {
    return new EngineHandler(engine);
  }
}
