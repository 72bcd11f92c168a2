/*
 * Supplies an ApiExecutor. get() resolves the RetrofitClient provider and passes the client to
 * NetworkModule.provideApiExecutor. No instance is kept here, so each call produces a fresh
 * executor unless a caching wrapper sits around the factory.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.network.RetrofitClient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideApiExecutorFactory implements Provider<ApiExecutor> {
  private final NetworkModule module;

  private final Provider<RetrofitClient> retrofitClientProvider;

  public NetworkModule_ProvideApiExecutorFactory(NetworkModule module,
      Provider<RetrofitClient> retrofitClientProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
  }

  @Override
  public ApiExecutor get() {
    // Resolving the client inside get() lets this factory be created before the client, as long as
    // its provider is already wired.
    return provideApiExecutor(module, retrofitClientProvider.get());
  }

  public static NetworkModule_ProvideApiExecutorFactory create(NetworkModule module,
      Provider<RetrofitClient> retrofitClientProvider) {
    return new NetworkModule_ProvideApiExecutorFactory(module, retrofitClientProvider);
  }

  public static ApiExecutor provideApiExecutor(NetworkModule instance,
      RetrofitClient retrofitClient) {
    // A null result from the module throws a NullPointerException carrying this message.
    return (ApiExecutor) Preconditions.checkNotNull(instance.provideApiExecutor(retrofitClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
