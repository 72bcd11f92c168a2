/*
 * Supplies an EventRepository by fetching an ApiExecutor from its provider and passing it to
 * NetworkModule.provideEventRepository. The module is held for the factory's lifetime and is asked
 * again on every get().
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.EventRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link EventRepository}.
 */
public final class NetworkModule_ProvideEventRepositoryFactory implements Provider<EventRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideEventRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public EventRepository get() {
    return provideEventRepository(module, mobileGatewayApiProvider.get());
  }

  /**
   * Only stores the two references; neither provider is queried until get().
   */
  public static NetworkModule_ProvideEventRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideEventRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static EventRepository provideEventRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // A null result throws a NullPointerException with the message below instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideEventRepository(mobileGatewayApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
