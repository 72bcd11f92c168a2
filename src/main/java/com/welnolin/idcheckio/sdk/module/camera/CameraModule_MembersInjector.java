/*
 * Fills CameraModule's cameraInterceptor and focusIgnore fields from two providers. create wraps
 * the providers. injectMembers takes one value from each provider per call, interceptor first, and
 * passes it to the static setters. Callers already holding a value can also call those setters
 * directly.
 */
package com.welnolin.idcheckio.sdk.module.camera;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraModule_MembersInjector implements MembersInjector<CameraModule> {
  private final Provider<ICameraInterceptor> cameraInterceptorProvider;

  private final Provider<IFocusIgnore> focusIgnoreProvider;

  public CameraModule_MembersInjector(Provider<ICameraInterceptor> cameraInterceptorProvider,
      Provider<IFocusIgnore> focusIgnoreProvider) {
    this.cameraInterceptorProvider = cameraInterceptorProvider;
    this.focusIgnoreProvider = focusIgnoreProvider;
  }

  public static MembersInjector<CameraModule> create(
      Provider<ICameraInterceptor> cameraInterceptorProvider,
      Provider<IFocusIgnore> focusIgnoreProvider) {
    return new CameraModule_MembersInjector(cameraInterceptorProvider, focusIgnoreProvider);
  }

  @Override
  public void injectMembers(CameraModule instance) {
    // Each injection calls get() again, so whether two modules share an interceptor depends on the
    // provider's scope.
    injectCameraInterceptor(instance, cameraInterceptorProvider.get());
    injectFocusIgnore(instance, focusIgnoreProvider.get());
  }

  public static void injectCameraInterceptor(CameraModule instance,
      ICameraInterceptor cameraInterceptor) {
    instance.cameraInterceptor = cameraInterceptor;
  }

  public static void injectFocusIgnore(CameraModule instance, IFocusIgnore focusIgnore) {
    instance.focusIgnore = focusIgnore;
  }
}
