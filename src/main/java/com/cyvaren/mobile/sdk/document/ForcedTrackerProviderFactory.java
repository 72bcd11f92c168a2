/*
 * Injection factory for the "FORCED_DOCUMENT" DocumentTracker. get() takes a ForcedDocumentTracker
 * from the wrapped provider and returns it through DocumentModule.provideForcedDocumentTracker,
 * which exposes it only under the DocumentTracker interface.
 */
package com.cyvaren.mobile.sdk.document;

import com.cyvaren.mobile.sdk.tracking.DocumentTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ForcedTrackerProviderFactory implements Provider {
  private final DocumentModule module;

  private final Provider<ForcedDocumentTracker> forcedTrackerProvider;

  public ForcedTrackerProviderFactory(
      DocumentModule module, Provider<ForcedDocumentTracker> forcedTrackerProvider) {
    this.module = module;
    this.forcedTrackerProvider = forcedTrackerProvider;
  }

  /**
   * This factory adds no caching; each call asks forcedTrackerProvider again.
   */
  @Override
  public DocumentTracker get() {
    return provideForcedDocumentTracker(module, forcedTrackerProvider.get());
  }

  public static ForcedTrackerProviderFactory create(
      DocumentModule module, Provider<ForcedDocumentTracker> forcedTrackerProvider) {
    return new ForcedTrackerProviderFactory(module, forcedTrackerProvider);
  }

  public static DocumentTracker provideForcedDocumentTracker(
      DocumentModule module, ForcedDocumentTracker tracker) {
    // The precondition throws on a null result from the module method, so no null tracker is ever
    // handed out.
    return Preconditions.checkNotNullFromProvides(module.provideForcedDocumentTracker(tracker));
  }
}
