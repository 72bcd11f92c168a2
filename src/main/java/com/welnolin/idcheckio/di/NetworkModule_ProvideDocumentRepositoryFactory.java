/*
 * Supplies a DocumentRepository by passing an ApiExecutor, obtained from its provider when get()
 * runs, to the matching NetworkModule method. The static provideDocumentRepository lets callers
 * skip the provider and pass the executor directly.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.repository.DocumentRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link DocumentRepository}.
 */
public final class NetworkModule_ProvideDocumentRepositoryFactory implements Provider<DocumentRepository> {
  private final NetworkModule module;

  /**
   * Kept unresolved until get(), so creating the factory does not build an executor.
   */
  private final Provider<ApiExecutor> mobileGatewayApiProvider;

  public NetworkModule_ProvideDocumentRepositoryFactory(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    this.module = module;
    this.mobileGatewayApiProvider = mobileGatewayApiProvider;
  }

  @Override
  public DocumentRepository get() {
    return provideDocumentRepository(module, mobileGatewayApiProvider.get());
  }

  public static NetworkModule_ProvideDocumentRepositoryFactory create(NetworkModule module,
      Provider<ApiExecutor> mobileGatewayApiProvider) {
    return new NetworkModule_ProvideDocumentRepositoryFactory(module, mobileGatewayApiProvider);
  }

  public static DocumentRepository provideDocumentRepository(NetworkModule instance,
      ApiExecutor mobileGatewayApi) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so consumers never receive a null repository.
    return Preconditions.checkNotNull(instance.provideDocumentRepository(mobileGatewayApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
