/*
 * Provider that builds a new FocusAreaDetector on each get. The bus and device modes are resolved
 * at get time, but the detector provider is passed on unresolved, so the GPU detector is obtained
 * only when the FocusAreaDetector asks for it.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.kmc.ken.engines.gpu.GPUStrategyFocusFactorDetection;
import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class FocusAreaDetectorFactory implements Provider<FocusAreaDetector> {
  private final Provider<IBus> busProvider;

  private final Provider<DeviceFocusModes> deviceModesProvider;

  private final Provider<GPUStrategyFocusFactorDetection> detectorProvider;

  public FocusAreaDetectorFactory(Provider<IBus> busProvider,
      Provider<DeviceFocusModes> deviceModesProvider,
      Provider<GPUStrategyFocusFactorDetection> detectorProvider) {
    this.busProvider = busProvider;
    this.deviceModesProvider = deviceModesProvider;
    this.detectorProvider = detectorProvider;
  }

  @Override
  public FocusAreaDetector get() {
    // Passing detectorProvider itself, not its value, defers creation of the GPU detector to the
    // detector's attach.
    return newInstance(busProvider.get(), deviceModesProvider.get(), detectorProvider);
  }

  public static FocusAreaDetectorFactory create(Provider<IBus> busProvider,
      Provider<DeviceFocusModes> deviceModesProvider,
      Provider<GPUStrategyFocusFactorDetection> detectorProvider) {
    return new FocusAreaDetectorFactory(busProvider, deviceModesProvider, detectorProvider);
  }

  public static FocusAreaDetector newInstance(IBus bus,
      DeviceFocusModes deviceModes,
      Provider<GPUStrategyFocusFactorDetection> detectorProvider) {
    return new FocusAreaDetector(bus, deviceModes, detectorProvider);
  }
}
