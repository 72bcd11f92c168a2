/*
 * Provides an IFileUtils the same way as the file reader. It takes a Context from the injected
 * provider, passes it to SdkAppModule and rejects a null result. create() and the constructor only
 * store references, and all the work happens in get().
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.sdk.utils.IFileUtils;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideFileUtilsFactory implements Provider<IFileUtils> {
  private final SdkAppModule module;

  private final Provider<Context> contextProvider;

  public SdkAppModule_ProvideFileUtilsFactory(SdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IFileUtils get() {
    // The Context is looked up again on each call.
    return provideFileUtils(module, contextProvider.get());
  }

  public static SdkAppModule_ProvideFileUtilsFactory create(SdkAppModule module,
      Provider<Context> contextProvider) {
    return new SdkAppModule_ProvideFileUtilsFactory(module, contextProvider);
  }

  public static IFileUtils provideFileUtils(SdkAppModule instance, Context context) {
    // A null return from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFileUtils(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
