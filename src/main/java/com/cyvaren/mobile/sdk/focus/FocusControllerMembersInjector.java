/*
 * Sets the package-visible bus and focusDetector fields of an existing FocusController. In
 * injectMembers the values come from the stored providers, and in the static helpers that
 * FocusControllerFactory calls they are passed in. These field writes bypass the constructor's
 * null check on the bus.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.camera.FocusDetector;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class FocusControllerMembersInjector implements MembersInjector<FocusController> {
  private final Provider<IBus> busProvider;

  private final Provider<FocusDetector> focusDetectorProvider;

  public FocusControllerMembersInjector(Provider<IBus> busProvider,
      Provider<FocusDetector> focusDetectorProvider) {
    this.busProvider = busProvider;
    this.focusDetectorProvider = focusDetectorProvider;
  }

  @Override
  public void injectMembers(FocusController instance) {
    // Each call takes fresh values from both providers.
    injectBus(instance, busProvider.get());
    injectFocusDetector(instance, focusDetectorProvider.get());
  }

  public static void injectBus(FocusController instance, IBus bus) {
    instance.bus = bus;
  }

  public static void injectFocusDetector(FocusController instance, FocusDetector focusDetector) {
    instance.focusDetector = focusDetector;
  }

  public static MembersInjector<FocusController> create(Provider<IBus> busProvider,
      Provider<FocusDetector> focusDetectorProvider) {
    return new FocusControllerMembersInjector(busProvider, focusDetectorProvider);
  }
}
