/*
 * Supplies an AuthRepository. get() resolves the ApiExecutor provider and hands the executor to
 * NetworkModule.provideAuthRepository. The factory keeps only the module and the provider, so
 * repeated calls build new repositories unless a caching wrapper is placed around it.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.AuthRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideAuthRepositoryFactory implements Provider<AuthRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideAuthRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public AuthRepository get() {
    // The dependency is resolved on each call, so any caching of the executor is done by its own
    // provider.
    return provideAuthRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideAuthRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideAuthRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static AuthRepository provideAuthRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // If the module returns null, this throws a NullPointerException with the given message rather
    // than returning null.
    return (AuthRepository) Preconditions.checkNotNull(instance.provideAuthRepository(mobileGatewayApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
