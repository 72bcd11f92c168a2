/*
 * Hands out the IpsState that SdkAppModule returns, after checking it is not null. Whether callers
 * share one state object depends on the module, because this class keeps no copy.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.ips.common.IpsState;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideIpsStateFactory implements Provider<IpsState> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideIpsStateFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IpsState get() {
    return provideIpsState(module);
  }

  public static SdkAppModule_ProvideIpsStateFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideIpsStateFactory(module);
  }

  public static IpsState provideIpsState(SdkAppModule instance) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideIpsState(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
