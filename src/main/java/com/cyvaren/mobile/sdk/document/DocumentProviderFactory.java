/*
 * Injection factory that builds the "DOCUMENT" DocumentProvider. Each get() takes a
 * NativeDocumentProvider from the wrapped provider and passes it through
 * DocumentModule.provideDocumentProvider, which returns it as is.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentProviderFactory implements Provider {
  private final DocumentModule module;

  private final Provider<NativeDocumentProvider> nativeProvider;

  public DocumentProviderFactory(
      DocumentModule module, Provider<NativeDocumentProvider> nativeProvider) {
    this.module = module;
    this.nativeProvider = nativeProvider;
  }

  /**
   * This factory caches nothing; whether callers share an instance depends entirely on
   * nativeProvider.
   */
  @Override
  public DocumentProvider get() {
    return provideDocumentProvider(module, nativeProvider.get());
  }

  public static DocumentProviderFactory create(
      DocumentModule module, Provider<NativeDocumentProvider> nativeProvider) {
    return new DocumentProviderFactory(module, nativeProvider);
  }

  public static DocumentProvider provideDocumentProvider(
      DocumentModule module, NativeDocumentProvider documentProvider) {
    // checkNotNullFromProvides throws if the module method returns null, so a null can never leak
    // out as a provided dependency.
    return Preconditions.checkNotNullFromProvides(module.provideDocumentProvider(documentProvider));
  }
}
