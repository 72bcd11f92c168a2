/*
 * Provider that creates a new ExtractionResultHandler on each get, using the DetectionService
 * taken from the wrapped provider at that moment. The static create methods build either the
 * factory or a handler directly from a service.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.services.DetectionService;

import javax.inject.Provider;

public final class ExtractionResultHandlerFactory implements Provider<ExtractionResultHandler> {
  private final Provider<DetectionService> provider;

  public ExtractionResultHandlerFactory(Provider<DetectionService> provider) {
    this.provider = provider;
  }

  @Override
  public ExtractionResultHandler get() {
    return create(provider.get());
  }

  public static ExtractionResultHandlerFactory create(Provider<DetectionService> provider) {
    return new ExtractionResultHandlerFactory(provider);
  }

  public static ExtractionResultHandler create(DetectionService service) {
    return new ExtractionResultHandler(service);
  }
}
