/*
 * Supplies an ActivationRepository by resolving the ApiExecutor provider and passing the executor
 * to NetworkModule.provideActivationRepository. Nothing is cached here, so every get() asks the
 * module again; sharing comes only from a wrapper such as DoubleCheck around this factory.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.ActivationRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideActivationRepositoryFactory implements
        Provider<ActivationRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideActivationRepositoryFactory(NetworkModule module,
                                                          Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public ActivationRepository get() {
    // The executor is resolved when get() is called, not when the factory is built. This lets the
    // graph be wired before any executor exists.
    return provideActivationRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideActivationRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideActivationRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static ActivationRepository provideActivationRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of handing null to the caller.
    return (ActivationRepository) Preconditions.checkNotNull(instance.provideActivationRepository(mobileGatewayApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
