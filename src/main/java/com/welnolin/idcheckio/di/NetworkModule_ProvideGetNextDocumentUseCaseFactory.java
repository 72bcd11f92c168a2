/*
 * Supplies a GetNextDocumentUseCase by passing the IpsState from its provider to
 * NetworkModule.provideGetNextDocumentUseCase. It holds no state beyond the module and the
 * provider, and the module is consulted anew on every get().
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetNextDocumentUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link GetNextDocumentUseCase}.
 */
public final class NetworkModule_ProvideGetNextDocumentUseCaseFactory implements Provider<GetNextDocumentUseCase> {
  private final NetworkModule module;

  private final Provider<IpsState> ipsStateProvider;

  public NetworkModule_ProvideGetNextDocumentUseCaseFactory(NetworkModule module,
      Provider<IpsState> ipsStateProvider) {
    this.module = module;
    this.ipsStateProvider = ipsStateProvider;
  }

  @Override
  public GetNextDocumentUseCase get() {
    return provideGetNextDocumentUseCase(module, ipsStateProvider.get());
  }

  /**
   * Equivalent to calling the constructor; it only stores the references.
   */
  public static NetworkModule_ProvideGetNextDocumentUseCaseFactory create(NetworkModule module,
      Provider<IpsState> ipsStateProvider) {
    return new NetworkModule_ProvideGetNextDocumentUseCaseFactory(module, ipsStateProvider);
  }

  public static GetNextDocumentUseCase provideGetNextDocumentUseCase(NetworkModule instance,
      IpsState ipsState) {
    // A null from the module is not returned; checkNotNull throws a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(instance.provideGetNextDocumentUseCase(ipsState),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
