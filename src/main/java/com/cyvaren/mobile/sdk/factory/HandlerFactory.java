/*
 * Supplies a ConfigurationProvider by handing an ImageHandler from the held provider to
 * ExtractorModule.provideConfigurationProvider, either through get or through the static
 * provideHandler.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extraction.ConfigurationProvider;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class HandlerFactory implements Provider<ConfigurationProvider> {
  @Override
  public ConfigurationProvider get() {
    return provideHandler(module, sourceProvider.get());
  }

  public static HandlerFactory create(ExtractorModule module, Provider<ImageHandler> sourceProvider) {
    return new HandlerFactory(module, sourceProvider);
  }

  public static ConfigurationProvider provideHandler(ExtractorModule instance, ImageHandler source) {
    // A null from the module is rejected with NullPointerException, so consumers never receive a
    // null ConfigurationProvider from here.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideConfigurationProvider(source));
  }

  private final ExtractorModule module;

  private final Provider<ImageHandler> sourceProvider;

  public HandlerFactory(ExtractorModule module, Provider<ImageHandler> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }
}
