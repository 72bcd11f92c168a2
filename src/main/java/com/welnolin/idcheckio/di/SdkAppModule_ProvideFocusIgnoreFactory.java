/*
 * Supplies an IFocusIgnore from SdkAppModule, needing no other inputs. Both get() and the static
 * helper go through the same null check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideFocusIgnoreFactory implements Provider<IFocusIgnore> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideFocusIgnoreFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IFocusIgnore get() {
    return provideFocusIgnore(module);
  }

  public static SdkAppModule_ProvideFocusIgnoreFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideFocusIgnoreFactory(module);
  }

  public static IFocusIgnore provideFocusIgnore(SdkAppModule instance) {
    // Throws NullPointerException if the module gives back null, so injected IFocusIgnore fields
    // are never null.
    return Preconditions.checkNotNull(instance.provideFocusIgnore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
