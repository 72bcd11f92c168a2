/*
 * Gives Dagger a new GlareRemover on each get, built from the provider's current Context.
 * newInstance is the direct constructor path, and create wraps a provider in the factory.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import javax.inject.Provider;

public final class GlareRemover_Factory implements Provider<GlareRemover> {
  private final Provider<Context> contextProvider;

  public GlareRemover_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GlareRemover get() {
    return newInstance(contextProvider.get());
  }

  public static GlareRemover_Factory create(Provider<Context> contextProvider) {
    return new GlareRemover_Factory(contextProvider);
  }

  public static GlareRemover newInstance(Context context) {
    return new GlareRemover(context);
  }
}
