/*
 * Supplies a FileRepository built by NetworkModule from two inputs, an ApiExecutor and an Android
 * Context, each taken from its own provider when get() runs. The static provideFileRepository
 * accepts both values directly and applies the same null check as get().
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.FileRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link FileRepository}.
 */
public final class NetworkModule_ProvideFileRepositoryFactory implements Provider<FileRepository> {
  private final NetworkModule module;

  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideFileRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileRepository get() {
    // Java evaluates arguments left to right, so the executor provider is queried before the
    // context provider on every call.
    return provideFileRepository(module, mobileGatewayApiProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideFileRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideFileRepositoryFactory(module, mobileGatewayApiProvider, contextProvider);
  }

  public static FileRepository provideFileRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi, Context context) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideFileRepository(mobileGatewayApi, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
