/*
 * Sets UIModule's viewSizeInterceptor field from a provider. create wraps the provider, and
 * injectMembers fetches one value per call and hands it to the static setter. That setter can also
 * be called directly with a ready interceptor.
 */
package com.welnolin.idcheckio.sdk.module.ui;

import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UIModule_MembersInjector implements MembersInjector<UIModule> {
  private final Provider<IViewSizeInterceptor> viewSizeInterceptorProvider;

  public UIModule_MembersInjector(Provider<IViewSizeInterceptor> viewSizeInterceptorProvider) {
    this.viewSizeInterceptorProvider = viewSizeInterceptorProvider;
  }

  public static MembersInjector<UIModule> create(
      Provider<IViewSizeInterceptor> viewSizeInterceptorProvider) {
    return new UIModule_MembersInjector(viewSizeInterceptorProvider);
  }

  @Override
  public void injectMembers(UIModule instance) {
    // Each injection calls get() again; the provider decides whether the same interceptor comes
    // back each time.
    injectViewSizeInterceptor(instance, viewSizeInterceptorProvider.get());
  }

  public static void injectViewSizeInterceptor(UIModule instance,
      IViewSizeInterceptor viewSizeInterceptor) {
    // Writes the field directly, so it has to stay visible to this package.
    instance.viewSizeInterceptor = viewSizeInterceptor;
  }
}
