/*
 * Supplies an Android Context by asking SdkAppModule for one and rejecting null. It works either
 * as a reusable Provider built through create() or through the static provideContext helper.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideContextFactory implements Provider<Context> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideContextFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static SdkAppModule_ProvideContextFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideContextFactory(module);
  }

  public static Context provideContext(SdkAppModule instance) {
    // If the module returns null, this throws NullPointerException with this message, so no caller
    // ever gets a null Context.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
