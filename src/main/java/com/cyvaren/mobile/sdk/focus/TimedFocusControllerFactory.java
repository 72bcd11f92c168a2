/*
 * Provider that builds a TimedFocusController with the bus from its constructor, then sets its
 * focus detector through TimedFocusControllerMembersInjector. Both providers are queried on every
 * get, so each call returns a separate controller.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.camera.FocusDetector;

import javax.inject.Provider;

public final class TimedFocusControllerFactory implements Provider<TimedFocusController> {
  private final Provider<IBus> busProvider;

  private final Provider<FocusDetector> focusDetectorProvider;

  public TimedFocusControllerFactory(Provider<IBus> busProvider,
      Provider<FocusDetector> focusDetectorProvider) {
    this.busProvider = busProvider;
    this.focusDetectorProvider = focusDetectorProvider;
  }

  @Override
  public TimedFocusController get() {
    TimedFocusController instance = newInstance(busProvider.get());
    // The detector must be set before start, because start calls attach on it.
    TimedFocusControllerMembersInjector.injectFocusDetector(instance, focusDetectorProvider.get());
    return instance;
  }

  public static TimedFocusControllerFactory create(Provider<IBus> busProvider,
      Provider<FocusDetector> focusDetectorProvider) {
    return new TimedFocusControllerFactory(busProvider, focusDetectorProvider);
  }

  public static TimedFocusController newInstance(IBus bus) {
    return new TimedFocusController(bus);
  }
}
