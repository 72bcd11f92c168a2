/*
 * Provides the Context held by a ContextModule. Each get() call rereads the module, and
 * Preconditions.checkNotNullFromProvides throws if that context is null.
 */
package com.cyvaren.reader.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextProviderFactory implements Provider<Context> {
  private final ContextModule module;

  public ContextProviderFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static ContextProviderFactory create(ContextModule module) {
    return new ContextProviderFactory(module);
  }

  public static Context proxyProvideContext(ContextModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
