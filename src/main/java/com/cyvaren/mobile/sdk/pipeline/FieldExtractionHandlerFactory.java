/*
 * Provider that builds a new FieldExtractionHandler on each get, asking both wrapped providers for
 * an extractor and a callback every time. The static create overloads either wrap the two
 * providers in a factory or build a handler directly from concrete instances.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.extraction.FieldExtractor;
import com.cyvaren.mobile.sdk.pipeline.FieldExtractionHandler.FieldExtractionCallback;

import javax.inject.Provider;

public final class FieldExtractionHandlerFactory implements Provider<FieldExtractionHandler> {
  private final Provider<FieldExtractor> extractorProvider;
  private final Provider<FieldExtractionCallback> callbackProvider;

  public FieldExtractionHandlerFactory(Provider<FieldExtractor> extractorProvider,
      Provider<FieldExtractionCallback> callbackProvider) {
    this.extractorProvider = extractorProvider;
    this.callbackProvider = callbackProvider;
  }

  @Override
  public FieldExtractionHandler get() {
    // Both dependencies are fetched on every call, so handlers share them only if the providers
    // return shared instances.
    return create(extractorProvider.get(), callbackProvider.get());
  }

  public static FieldExtractionHandlerFactory create(
      Provider<FieldExtractor> extractorProvider, Provider<FieldExtractionCallback> callbackProvider) {
    return new FieldExtractionHandlerFactory(extractorProvider, callbackProvider);
  }

  public static FieldExtractionHandler create(FieldExtractor extractor,
      FieldExtractionCallback callback) {
    return new FieldExtractionHandler(extractor, callback);
  }
}
