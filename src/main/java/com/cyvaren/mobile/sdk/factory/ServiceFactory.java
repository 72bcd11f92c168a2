/*
 * Supplies a FieldExtractor by passing a FieldExtractorDecorator and an inner FieldExtractor, each
 * from its own provider, to ExtractorModule.decorateFieldExtractor. get reads both providers on
 * every call, and provideService does the same for values already held.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.decorator.FieldExtractorDecorator;
import com.cyvaren.mobile.sdk.extraction.FieldExtractor;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ServiceFactory implements Provider<FieldExtractor> {
  @Override
  public FieldExtractor get() {
    return provideService(module, decoratorProvider.get(), serviceProvider.get());
  }

  public static ServiceFactory create(ExtractorModule module, Provider<FieldExtractorDecorator> decoratorProvider, Provider<FieldExtractor> serviceProvider) {
    return new ServiceFactory(module, decoratorProvider, serviceProvider);
  }

  public static FieldExtractor provideService(ExtractorModule instance, FieldExtractorDecorator decorator, FieldExtractor service) {
    // A null from the module raises NullPointerException, so the returned FieldExtractor is never
    // null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.decorateFieldExtractor(decorator, service));
  }

  private final ExtractorModule module;

  private final Provider<FieldExtractorDecorator> decoratorProvider;

  /**
   * Provides the extractor passed to the module with the decorator. It has the same type as this
   * factory's result.
   */
  private final Provider<FieldExtractor> serviceProvider;

  public ServiceFactory(ExtractorModule module, Provider<FieldExtractorDecorator> decoratorProvider, Provider<FieldExtractor> serviceProvider) {
    this.module = module;
    this.decoratorProvider = decoratorProvider;
    this.serviceProvider = serviceProvider;
  }
}
