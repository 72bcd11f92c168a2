/*
 * Supplies an ICameraInterceptor from SdkAppModule, which takes no further inputs; get() delegates
 * to the static provideCameraInterceptor each time it is called.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.sdk.module.camera.ICameraInterceptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link ICameraInterceptor}.
 */
public final class SdkAppModule_ProvideCameraInterceptorFactory implements Provider<ICameraInterceptor> {
  private final SdkAppModule module;

  public SdkAppModule_ProvideCameraInterceptorFactory(SdkAppModule module) {
    this.module = module;
  }

  @Override
  public ICameraInterceptor get() {
    return provideCameraInterceptor(module);
  }

  public static SdkAppModule_ProvideCameraInterceptorFactory create(SdkAppModule module) {
    return new SdkAppModule_ProvideCameraInterceptorFactory(module);
  }

  public static ICameraInterceptor provideCameraInterceptor(SdkAppModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // consumers always receive an interceptor.
    return Preconditions.checkNotNull(instance.provideCameraInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
