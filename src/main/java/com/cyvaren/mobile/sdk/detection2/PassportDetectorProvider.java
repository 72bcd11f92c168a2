/*
 * Supplies passport detector adapters, each wrapping an engine taken from an injected engine
 * provider.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.kmc.ken.engines.IPassportDetector;

import javax.inject.Provider;

public final class PassportDetectorProvider implements Provider {
   private final Provider<IPassportDetector> detectorProvider;

   @Override
   public PassportDetectorAdapter get() {
      // Takes an engine from the inner provider and wraps it in a new adapter on each call.
      return create(detectorProvider.get());
   }

   public static PassportDetectorProvider createFromProvider(Provider<IPassportDetector> detectorProvider) {
      return new PassportDetectorProvider(detectorProvider);
   }

   /**
    * Builds an adapter directly from an engine, without a provider.
    */
   public static PassportDetectorAdapter create(IPassportDetector detector) {
      return new PassportDetectorAdapter(detector);
   }

   public PassportDetectorProvider(Provider<IPassportDetector> detectorProvider) {
      this.detectorProvider = detectorProvider;
   }
}
