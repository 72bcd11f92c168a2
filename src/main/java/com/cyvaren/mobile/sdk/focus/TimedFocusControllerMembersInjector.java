/*
 * Sets the package-visible focusDetector field of an existing TimedFocusController, either from
 * the stored provider in injectMembers or from a value passed to the static helper. The bus is not
 * touched here; it comes only through the constructor.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk.camera.FocusDetector;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class TimedFocusControllerMembersInjector implements MembersInjector<TimedFocusController> {
  private final Provider<FocusDetector> focusDetectorProvider;

  public TimedFocusControllerMembersInjector(Provider<FocusDetector> focusDetectorProvider) {
    this.focusDetectorProvider = focusDetectorProvider;
  }

  @Override
  public void injectMembers(TimedFocusController instance) {
    injectFocusDetector(instance, focusDetectorProvider.get());
  }

  public static void injectFocusDetector(TimedFocusController instance,
      FocusDetector focusDetector) {
    instance.focusDetector = focusDetector;
  }

  public static MembersInjector<TimedFocusController> create(
      Provider<FocusDetector> focusDetectorProvider) {
    return new TimedFocusControllerMembersInjector(focusDetectorProvider);
  }
}
