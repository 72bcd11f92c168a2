/*
 * Supplies a RetrofitClient from NetworkModule, built from an Android Context that is taken from
 * its provider when get() runs. The static provideRetrofitClient is the same path for a caller
 * that already holds a Context.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.gateway.network.RetrofitClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link RetrofitClient}.
 */
public final class NetworkModule_ProvideRetrofitClientFactory implements Provider<RetrofitClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideRetrofitClientFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RetrofitClient get() {
    // Each call asks the module again; sharing one client across consumers depends on the module
    // or on a caching wrapper.
    return provideRetrofitClient(module, contextProvider.get());
  }

  public static NetworkModule_ProvideRetrofitClientFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideRetrofitClientFactory(module, contextProvider);
  }

  public static RetrofitClient provideRetrofitClient(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideRetrofitClient(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
