/*
 * Provider that builds a FocusController through its constructor with one bus, then overwrites the
 * bus field with a value from a second bus provider and sets the focus detector through
 * FocusControllerMembersInjector. Each get queries all three providers and returns a new
 * controller.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.camera.FocusDetector;

import javax.inject.Provider;

public final class FocusControllerFactory implements Provider<FocusController> {
  private final Provider<IBus> busProvider;

  private final Provider<IBus> otherBusProvider;

  private final Provider<FocusDetector> focusDetectorProvider;

  public FocusControllerFactory(Provider<IBus> busProvider,
      Provider<IBus> otherBusProvider,
      Provider<FocusDetector> focusDetectorProvider) {
    this.busProvider = busProvider;
    this.otherBusProvider = otherBusProvider;
    this.focusDetectorProvider = focusDetectorProvider;
  }

  @Override
  public FocusController get() {
    FocusController instance = newInstance(busProvider.get());
    // Field injection runs after the constructor, so the controller uses the bus from
    // otherBusProvider; the constructor's null check applies only to the first bus.
    FocusControllerMembersInjector.injectBus(instance, otherBusProvider.get());
    FocusControllerMembersInjector.injectFocusDetector(instance, focusDetectorProvider.get());
    return instance;
  }

  public static FocusControllerFactory create(Provider<IBus> busProvider,
      Provider<IBus> otherBusProvider,
      Provider<FocusDetector> focusDetectorProvider) {
    return new FocusControllerFactory(busProvider, otherBusProvider, focusDetectorProvider);
  }

  public static FocusController newInstance(IBus eventBus) {
    return new FocusController(eventBus);
  }
}
