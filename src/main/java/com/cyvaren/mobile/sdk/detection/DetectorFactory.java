package com.cyvaren.mobile.sdk.detection;

import javax.inject.Provider;

/**
 * create() returns one shared factory; get() and newInstance() build a new IsgDetectionEngine each call.
 */
public final class DetectorFactory implements Provider<IsgDetectionEngine> {
  @Override
  public IsgDetectionEngine get() {
    return newInstance();
  }

  public static DetectorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IsgDetectionEngine newInstance() {
    return new IsgDetectionEngine();
  }

  private static final class InstanceHolder {
    private static final DetectorFactory INSTANCE = new DetectorFactory();
  }
}
