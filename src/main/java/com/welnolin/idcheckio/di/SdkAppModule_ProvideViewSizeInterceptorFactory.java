/*
 * Provides an IViewSizeInterceptor from SdkAppModule. get() delegates to the static helper, which
 * calls the module and null-checks the result. Nothing is stored apart from the module reference,
 * so each call asks the module again.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideViewSizeInterceptorFactory implements Provider<IViewSizeInterceptor> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideViewSizeInterceptorFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public IViewSizeInterceptor get() {
    return provideViewSizeInterceptor(module);
  }

  public static SdkAppModule_ProvideViewSizeInterceptorFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideViewSizeInterceptorFactory(module);
  }

  public static IViewSizeInterceptor provideViewSizeInterceptor(SdkAppModule instance) {
    // A null interceptor from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideViewSizeInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
