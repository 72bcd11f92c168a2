/*
 * Supplies document detector adapters, each wrapping an engine taken from an injected engine
 * provider.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.DocumentDetector;

import javax.inject.Provider;

public final class DocumentDetectorProvider implements Provider {
   private final Provider<DocumentDetector> detectorProvider;

   @Override
   public DocumentDetectorAdapter get() {
      // Takes an engine from the inner provider and wraps it in a new adapter on each call.
      return create(detectorProvider.get());
   }

   public static DocumentDetectorProvider createFromProvider(Provider<DocumentDetector> detectorProvider) {
      return new DocumentDetectorProvider(detectorProvider);
   }

   /**
    * Builds an adapter directly from an engine, without a provider.
    */
   public static DocumentDetectorAdapter create(DocumentDetector detector) {
      return new DocumentDetectorAdapter(detector);
   }

   public DocumentDetectorProvider(Provider<DocumentDetector> detectorProvider) {
      this.detectorProvider = detectorProvider;
   }
}
