/*
 * Supplies the SdkConfig that SdkAppModule returns and rejects null. No result is cached here, so
 * every get() asks the module again.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideSdkConfigFactory implements Provider<SdkConfig> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideSdkConfigFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public SdkConfig get() {
    return provideSdkConfig(module);
  }

  public static SdkAppModule_ProvideSdkConfigFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideSdkConfigFactory(module);
  }

  public static SdkConfig provideSdkConfig(SdkAppModule instance) {
    // If the module returns null, this throws NullPointerException with this message instead of
    // handing null to consumers.
    return Preconditions.checkNotNull(instance.provideSdkConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
