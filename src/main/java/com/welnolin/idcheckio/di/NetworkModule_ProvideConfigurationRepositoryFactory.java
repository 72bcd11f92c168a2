/*
 * Supplies a ConfigurationRepository by handing the module an ApiExecutor fetched from a provider
 * at call time. Both get() and the static provideConfigurationRepository end in the same null
 * check, so a null from the module fails with a NullPointerException rather than reaching the
 * consumer.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link ConfigurationRepository}.
 */
public final class NetworkModule_ProvideConfigurationRepositoryFactory implements Provider<ConfigurationRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideConfigurationRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  /**
   * Reads the executor provider on each call and delegates to the module, so whether instances are
   * shared depends on the module and the providers.
   */
  @Override
  public ConfigurationRepository get() {
    return provideConfigurationRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideConfigurationRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideConfigurationRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static ConfigurationRepository provideConfigurationRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    return Preconditions.checkNotNull(instance.provideConfigurationRepository(mobileGatewayApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
