/*
 * Injection factory that builds the "DOCUMENT" DocumentTracker. Each get() takes a
 * RetryingDocumentTracker from the wrapped provider and returns it through
 * DocumentModule.provideDocumentTracker, typed as the DocumentTracker interface.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DocumentTrackerFactory implements Provider {
  private final DocumentModule module;

  private final Provider<RetryingDocumentTracker> trackerProvider;

  public DocumentTrackerFactory(
      DocumentModule module, Provider<RetryingDocumentTracker> trackerProvider) {
    this.module = module;
    this.trackerProvider = trackerProvider;
  }

  /**
   * This factory keeps no instance of its own; sharing, if any, comes from trackerProvider.
   */
  @Override
  public DocumentTracker get() {
    return provideDocumentTracker(module, trackerProvider.get());
  }

  public static DocumentTrackerFactory create(
      DocumentModule module, Provider<RetryingDocumentTracker> trackerProvider) {
    return new DocumentTrackerFactory(module, trackerProvider);
  }

  public static DocumentTracker provideDocumentTracker(
      DocumentModule module, RetryingDocumentTracker tracker) {
    // Throws if the module method yields null instead of returning it, so get() never produces
    // null.
    return Preconditions.checkNotNullFromProvides(module.provideDocumentTracker(tracker));
  }
}
