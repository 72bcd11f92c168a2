/*
 * Supplies an ImageDocumentReader built directly from an ImageProcessor2 taken from the held
 * provider, without going through ExtractorModule or a null check.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.annotations.ImageProcessor2;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ImageDocumentReaderFactory implements Provider<ImageDocumentReader> {
  @Override
  public ImageDocumentReader get() {
    // Every call constructs a new reader and fetches the image source again.
    return provideReader(imageSourceProvider.get());
  }

  public static ImageDocumentReaderFactory create(Provider<ImageProcessor2> imageSourceProvider) {
    return new ImageDocumentReaderFactory(imageSourceProvider);
  }

  public static ImageDocumentReader provideReader(ImageProcessor2 imageSource) {
    return new ImageDocumentReader(imageSource);
  }

  private final Provider<ImageProcessor2> imageSourceProvider;

  public ImageDocumentReaderFactory(Provider<ImageProcessor2> imageSourceProvider) {
    this.imageSourceProvider = imageSourceProvider;
  }
}
