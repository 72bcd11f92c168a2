/*
 * Supplies an IStepFactory from SdkAppModule with no other inputs. The result is null-checked on
 * every call.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideStepFactoryFactory implements Provider<IStepFactory> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideStepFactoryFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IStepFactory get() {
    return provideStepFactory(module);
  }

  public static SdkAppModule_ProvideStepFactoryFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideStepFactoryFactory(module);
  }

  public static IStepFactory provideStepFactory(SdkAppModule instance) {
    // Throws NullPointerException when the module returns null, so injected IStepFactory values
    // are never null.
    return Preconditions.checkNotNull(instance.provideStepFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
