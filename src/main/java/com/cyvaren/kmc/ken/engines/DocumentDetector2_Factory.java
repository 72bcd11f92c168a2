package com.cyvaren.kmc.ken.engines;

import com.cyvaren.mobile.sdk.tracking.DocumentTracker;
import javax.inject.Provider;

/** Builds a new DocumentDetector2 on every get(), on the tracker named DOCUMENT. */
public final class DocumentDetector2_Factory implements Provider<DocumentDetector2> {
  private final Provider<DocumentTracker> trackerProvider;

  public DocumentDetector2_Factory(Provider<DocumentTracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public DocumentDetector2 get() {
    return newInstance(trackerProvider.get());
  }

  public static DocumentDetector2_Factory create(Provider<DocumentTracker> trackerProvider) {
    return new DocumentDetector2_Factory(trackerProvider);
  }

  public static DocumentDetector2 newInstance(DocumentTracker tracker) {
    return new DocumentDetector2(tracker);
  }
}
