/*
 * Provider that builds a new FocusStatistics from the bus provider's current value on every get.
 * create wraps a bus provider in this factory, and newInstance builds one directly from a bus.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.impl.camera.focus.FocusStatistics;

import javax.inject.Provider;

public final class FocusStatisticsFactory implements Provider<FocusStatistics> {
  private final Provider<IBus> busProvider;

  public FocusStatisticsFactory(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public FocusStatistics get() {
    return newInstance(busProvider.get());
  }

  public static FocusStatisticsFactory create(Provider<IBus> busProvider) {
    return new FocusStatisticsFactory(busProvider);
  }

  public static FocusStatistics newInstance(IBus bus) {
    return new FocusStatistics(bus);
  }
}
