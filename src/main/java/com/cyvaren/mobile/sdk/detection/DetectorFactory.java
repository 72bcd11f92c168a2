package com.cyvaren.mobile.sdk.detection;

import javax.inject.Provider;

/**
 * create() returns one shared factory; get() and newInstance() build a new Detector each call.
 */
public final class DetectorFactory implements Provider {
  @Override
  public Detector get() {
    return newInstance();
  }

  public static DetectorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Detector newInstance() {
    return new Detector();
  }

  private static final class InstanceHolder {
    private static final DetectorFactory INSTANCE = new DetectorFactory();
  }
}
