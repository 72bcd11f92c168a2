/*
 * Supplies a TaskRepository by passing an ApiExecutor, resolved from its provider when get() runs,
 * to NetworkModule.provideTaskRepository. The static provideTaskRepository accepts an executor
 * directly and applies the same null check.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.TaskRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link TaskRepository}.
 */
public final class NetworkModule_ProvideTaskRepositoryFactory implements Provider<TaskRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideTaskRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public TaskRepository get() {
    // No result is cached here; each call resolves the executor and asks the module again.
    return provideTaskRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideTaskRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideTaskRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static TaskRepository provideTaskRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideTaskRepository(mobileGatewayApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
