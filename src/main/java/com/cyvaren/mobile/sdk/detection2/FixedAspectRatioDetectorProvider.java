/*
 * Supplies fixed-aspect-ratio detector adapters, each wrapping a detector taken from an injected
 * provider.
 */
package com.cyvaren.mobile.sdk.detection2;

import com.cyvaren.mobile.sdk._internal.impl.detection.FixedAspectRatioDetector;

import javax.inject.Provider;

public final class FixedAspectRatioDetectorProvider implements Provider {
   private final Provider<FixedAspectRatioDetector> detectorProvider;

   @Override
   public FixedAspectRatioDetectorAdapter get() {
      // Takes a detector from the inner provider and wraps it in a new adapter on each call.
      return create(detectorProvider.get());
   }

   public static FixedAspectRatioDetectorProvider createFromProvider(
         Provider<FixedAspectRatioDetector> detectorProvider) {
      return new FixedAspectRatioDetectorProvider(detectorProvider);
   }

   /**
    * Builds an adapter directly from a detector, without a provider.
    */
   public static FixedAspectRatioDetectorAdapter create(FixedAspectRatioDetector detector) {
      return new FixedAspectRatioDetectorAdapter(detector);
   }

   public FixedAspectRatioDetectorProvider(Provider<FixedAspectRatioDetector> detectorProvider) {
      this.detectorProvider = detectorProvider;
   }
}
