/*
 * Supplies FixedAspectRatioDetector objects: create() returns one shared factory, while get() and
 * newInstance() construct a new detector on every call.
 */
package com.cyvaren.mobile.sdk.detection;

import com.cyvaren.mobile.sdk._internal.impl.detection.FixedAspectRatioDetector;

import javax.inject.Provider;

public final class FixedAspectRatioDetectorFactory implements Provider {
  @Override
  public FixedAspectRatioDetector get() {
    return newInstance();
  }

  public static FixedAspectRatioDetectorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FixedAspectRatioDetector newInstance() {
    return new FixedAspectRatioDetector();
  }

  /**
   * The JVM initializes this holder once, on first access, so the shared factory is built lazily.
   */
  private static final class InstanceHolder {
    private static final FixedAspectRatioDetectorFactory INSTANCE = new FixedAspectRatioDetectorFactory();
  }
}
