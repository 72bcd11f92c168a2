/*
 * Provider for CameraInterceptor. The single shared factory returned by create() builds a new
 * CameraInterceptor on every get(), so instances are never reused.
 */
package com.welnolin.idcheckio.sdk.module.camera;

import javax.inject.Provider;

public final class CameraInterceptor_Factory implements Provider<CameraInterceptor> {
  private static final CameraInterceptor_Factory INSTANCE = new CameraInterceptor_Factory();

  @Override
  public CameraInterceptor get() {
    return newInstance();
  }

  public static CameraInterceptor_Factory create() {
    return INSTANCE;
  }

  public static CameraInterceptor newInstance() {
    return new CameraInterceptor();
  }
}
