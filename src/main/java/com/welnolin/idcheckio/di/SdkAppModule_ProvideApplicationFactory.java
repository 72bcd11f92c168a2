/*
 * Supplies the Android Application from SdkAppModule; get() and the static provideApplication both
 * return the module's value after a null check.
 */
package com.welnolin.idcheckio.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link Application}.
 */
public final class SdkAppModule_ProvideApplicationFactory implements Provider<Application> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideApplicationFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static SdkAppModule_ProvideApplicationFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideApplicationFactory(module);
  }

  public static Application provideApplication(SdkAppModule instance) {
    // A null Application from the module throws a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNull(instance.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
