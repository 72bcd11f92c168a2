/*
 * Builds SelfieFaceDetector instances: get() pulls a Context from the provider on each call and
 * passes it to a new detector, and create() wraps a provider in a new factory each time.
 */
package com.cyvaren.mobile.sdk.detection;

import android.content.Context;

import javax.inject.Provider;

public final class SelfieFaceDetectorFactory implements Provider {
  private final Provider<Context> contextProvider;

  public SelfieFaceDetectorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SelfieFaceDetector get() {
    return newInstance(contextProvider.get());
  }

  public static SelfieFaceDetectorFactory create(Provider<Context> contextProvider) {
    return new SelfieFaceDetectorFactory(contextProvider);
  }

  public static SelfieFaceDetector newInstance(Context context) {
    return new SelfieFaceDetector(context);
  }
}
