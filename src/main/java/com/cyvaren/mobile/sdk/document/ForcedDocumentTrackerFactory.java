/*
 * Injection factory that creates a new ForcedDocumentTracker on each get(), fed with whatever
 * DocumentProvider the wrapped provider returns. newInstance gives generated code access to the
 * package-private constructor.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentProvider;

import javax.inject.Provider;

public final class ForcedDocumentTrackerFactory implements Provider {
  private final Provider<DocumentProvider> delegateProvider;

  public ForcedDocumentTrackerFactory(Provider<DocumentProvider> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ForcedDocumentTracker get() {
    // Each call builds a separate tracker with its own edge settings object.
    return newInstance(delegateProvider.get());
  }

  public static ForcedDocumentTrackerFactory create(Provider<DocumentProvider> delegateProvider) {
    return new ForcedDocumentTrackerFactory(delegateProvider);
  }

  /** Proxies {@link ForcedDocumentTracker#ForcedDocumentTracker}. */
  public static ForcedDocumentTracker newInstance(DocumentProvider documentProvider) {
    return new ForcedDocumentTracker(documentProvider);
  }
}
