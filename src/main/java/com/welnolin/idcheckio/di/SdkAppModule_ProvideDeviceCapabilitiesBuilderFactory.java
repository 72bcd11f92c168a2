/*
 * Builds an IDeviceCapabilitiesBuilder from SdkAppModule, with a Context taken from an injected
 * provider. get() pulls the Context, hands it to the module and null-checks the result. The
 * Context is looked up on each call rather than stored, so whether callers share one instance
 * depends on how the given providers are scoped.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory implements Provider<IDeviceCapabilitiesBuilder> {
  private final SdkAppModule module;

  private final Provider<Context> contextProvider;

  public SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory(SdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IDeviceCapabilitiesBuilder get() {
    // The Context is fetched here at call time, not in the constructor.
    return provideDeviceCapabilitiesBuilder(module, contextProvider.get());
  }

  public static SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory create(SdkAppModule module,
      Provider<Context> contextProvider) {
    return new SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory(module, contextProvider);
  }

  public static IDeviceCapabilitiesBuilder provideDeviceCapabilitiesBuilder(SdkAppModule instance,
      Context context) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideDeviceCapabilitiesBuilder(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
