/*
 * Supplies check detector adapters, each wrapping an engine taken from an injected engine
 * provider.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.ICheckDetector;

import javax.inject.Provider;

public final class CheckDetectorProvider implements Provider {
   private final Provider<ICheckDetector> detectorProvider;

   @Override
   public CheckDetectorAdapter get() {
      // Asks the inner provider for an engine and wraps it in a new adapter.
      return create(detectorProvider.get());
   }

   public static CheckDetectorProvider createFromProvider(Provider<ICheckDetector> detectorProvider) {
      return new CheckDetectorProvider(detectorProvider);
   }

   /**
    * Builds an adapter directly from an engine, without a provider.
    */
   public static CheckDetectorAdapter create(ICheckDetector detector) {
      return new CheckDetectorAdapter(detector);
   }

   public CheckDetectorProvider(Provider<ICheckDetector> detectorProvider) {
      this.detectorProvider = detectorProvider;
   }
}
