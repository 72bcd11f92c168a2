/*
 * Supplies an IEmrtdSetup from SdkAppModule with no other inputs. get() and the static helper both
 * end in the same null check. Each call asks the module again.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideEmrtdSetupFactory implements Provider<IEmrtdSetup> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideEmrtdSetupFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IEmrtdSetup get() {
    return provideEmrtdSetup(module);
  }

  public static SdkAppModule_ProvideEmrtdSetupFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideEmrtdSetupFactory(module);
  }

  public static IEmrtdSetup provideEmrtdSetup(SdkAppModule instance) {
    // A null from the module becomes a NullPointerException here instead of reaching the injection
    // site.
    return Preconditions.checkNotNull(instance.provideEmrtdSetup(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
