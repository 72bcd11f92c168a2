/*
 * Provider that creates a new ImageProcessingHandler on each get, using the callback taken from
 * the wrapped provider at that moment. The static create methods build either the factory or a
 * handler directly from a callback.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.pipeline.ImageProcessingHandler.ImageProcessingCallback;

import javax.inject.Provider;

public final class ImageProcessingHandlerFactory implements Provider<ImageProcessingHandler> {
  private final Provider<ImageProcessingCallback> provider;

  public ImageProcessingHandlerFactory(Provider<ImageProcessingCallback> provider) {
    this.provider = provider;
  }

  @Override
  public ImageProcessingHandler get() {
    return create(provider.get());
  }

  public static ImageProcessingHandlerFactory create(Provider<ImageProcessingCallback> provider) {
    return new ImageProcessingHandlerFactory(provider);
  }

  public static ImageProcessingHandler create(ImageProcessingCallback source) {
    return new ImageProcessingHandler(source);
  }
}
