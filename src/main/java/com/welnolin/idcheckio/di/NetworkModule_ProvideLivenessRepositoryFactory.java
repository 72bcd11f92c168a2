/*
 * Supplies a LivenessRepository by handing the module an ApiExecutor obtained from its provider
 * when get() runs. The static provideLivenessRepository lets callers pass an executor directly and
 * still get the null check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.LivenessRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link LivenessRepository}.
 */
public final class NetworkModule_ProvideLivenessRepositoryFactory implements Provider<LivenessRepository> {
  private final NetworkModule module;

  /**
   * Kept as a provider rather than an executor, so nothing is resolved when the factory is built.
   */
  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideLivenessRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public LivenessRepository get() {
    return provideLivenessRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideLivenessRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideLivenessRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static LivenessRepository provideLivenessRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideLivenessRepository(mobileGatewayApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
