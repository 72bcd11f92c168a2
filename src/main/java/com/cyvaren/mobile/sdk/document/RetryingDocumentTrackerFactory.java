/*
 * Injection factory that creates a new RetryingDocumentTracker on each get(), using the
 * DocumentProvider from the wrapped provider. newInstance reaches the package-private constructor.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentProvider;

import javax.inject.Provider;

public final class RetryingDocumentTrackerFactory implements Provider {
  private final Provider<DocumentProvider> delegateProvider;

  public RetryingDocumentTrackerFactory(Provider<DocumentProvider> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RetryingDocumentTracker get() {
    // Each call yields a tracker with its own retry counter and edge rotation state, so separate
    // trackers do not affect each other.
    return newInstance(delegateProvider.get());
  }

  public static RetryingDocumentTrackerFactory create(Provider<DocumentProvider> delegateProvider) {
    return new RetryingDocumentTrackerFactory(delegateProvider);
  }

  /** Proxies {@link RetryingDocumentTracker#RetryingDocumentTracker}. */
  public static RetryingDocumentTracker newInstance(DocumentProvider documentProvider) {
    return new RetryingDocumentTracker(documentProvider);
  }
}
