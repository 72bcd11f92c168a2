/*
 * Supplies an IpsRepository by passing an ApiExecutor, pulled from its provider at call time, to
 * NetworkModule.provideIpsRepository. Both entry points, get() and the static method, finish in
 * the same null check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.IpsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link IpsRepository}.
 */
public final class NetworkModule_ProvideIpsRepositoryFactory implements Provider<IpsRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideIpsRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public IpsRepository get() {
    // A fresh executor lookup happens on every call; any reuse of the repository has to come from
    // the module or a caching wrapper around this factory.
    return provideIpsRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideIpsRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideIpsRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static IpsRepository provideIpsRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // A null result raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideIpsRepository(mobileGatewayApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
