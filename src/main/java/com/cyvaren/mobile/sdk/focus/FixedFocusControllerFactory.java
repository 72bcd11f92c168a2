/*
 * Provider that builds a new FixedFocusController on each get, taking the bus from the supplied
 * provider at that moment. create and newInstance are static shortcuts that build the factory and
 * the controller.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk._internal.IBus;

import javax.inject.Provider;

public final class FixedFocusControllerFactory implements Provider<FixedFocusController> {
  private final Provider<IBus> busProvider;

  public FixedFocusControllerFactory(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public FixedFocusController get() {
    return newInstance(busProvider.get());
  }

  public static FixedFocusControllerFactory create(Provider<IBus> busProvider) {
    return new FixedFocusControllerFactory(busProvider);
  }

  public static FixedFocusController newInstance(IBus bus) {
    return new FixedFocusController(bus);
  }
}
