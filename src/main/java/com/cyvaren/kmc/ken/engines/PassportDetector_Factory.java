/*
 * Provider for PassportDetector that returns a new detector, with a fresh license check, on each
 * get call, while create always returns the same factory instance.
 */
package com.cyvaren.kmc.ken.engines;

import javax.inject.Provider;

public final class PassportDetector_Factory implements Provider<PassportDetector> {
  @Override
  public PassportDetector get() {
    return newInstance();
  }

  public static PassportDetector_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PassportDetector newInstance() {
    return new PassportDetector();
  }

  /**
   * The holder class is loaded only when create first runs, so the shared factory is made then.
   */
  private static final class InstanceHolder {
    private static final PassportDetector_Factory INSTANCE = new PassportDetector_Factory();
  }
}
