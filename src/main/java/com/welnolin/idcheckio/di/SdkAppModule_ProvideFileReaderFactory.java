/*
 * Provides an IFileReader by passing a Context from the injected provider to SdkAppModule and
 * null-checking what comes back. The Context provider is read on every get(), never cached. The
 * static provideFileReader gives the same result for callers that already hold a Context.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.sdk.utils.IFileReader;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkAppModule_ProvideFileReaderFactory implements Provider<IFileReader> {
  private final SdkAppModule module;

  private final Provider<Context> contextProvider;

  public SdkAppModule_ProvideFileReaderFactory(SdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IFileReader get() {
    // Resolves the Context at this point, so providers passed to the constructor may be resolved
    // lazily.
    return provideFileReader(module, contextProvider.get());
  }

  public static SdkAppModule_ProvideFileReaderFactory create(SdkAppModule module,
      Provider<Context> contextProvider) {
    return new SdkAppModule_ProvideFileReaderFactory(module, contextProvider);
  }

  public static IFileReader provideFileReader(SdkAppModule instance, Context context) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNull(instance.provideFileReader(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
