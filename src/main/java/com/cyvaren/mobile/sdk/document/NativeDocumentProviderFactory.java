package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentProvider;

import javax.inject.Provider;

/**
 * Injection factory that wraps whatever DocumentProvider the delegate provider supplies in a new
 * NativeDocumentProvider on each get(). newInstance reaches the package-private constructor.
 */
public final class NativeDocumentProviderFactory implements Provider {
  private final Provider<DocumentProvider> delegateProvider;

  public NativeDocumentProviderFactory(Provider<DocumentProvider> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public NativeDocumentProvider get() {
    // A fresh wrapper is built each time, even if delegateProvider returns a shared delegate.
    return newInstance(delegateProvider.get());
  }

  public static NativeDocumentProviderFactory create(Provider<DocumentProvider> delegateProvider) {
    return new NativeDocumentProviderFactory(delegateProvider);
  }

  /** Proxies {@link NativeDocumentProvider#NativeDocumentProvider}. */
  public static NativeDocumentProvider newInstance(DocumentProvider delegate) {
    return new NativeDocumentProvider(delegate);
  }
}
