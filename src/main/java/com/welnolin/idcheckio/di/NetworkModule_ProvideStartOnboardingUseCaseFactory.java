/*
 * Supplies a StartOnboardingUseCase from NetworkModule, which needs three inputs: a
 * TokenRepository, an IpsRepository and the IpsState, each from its own provider. All three are
 * resolved only when get() runs, in the order they appear in the argument list, and the module's
 * result passes a null check before it is returned. The static provideStartOnboardingUseCase runs
 * the same call for a caller that already holds all three values.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.StartOnboardingUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link StartOnboardingUseCase}.
 */
public final class NetworkModule_ProvideStartOnboardingUseCaseFactory implements Provider<StartOnboardingUseCase> {
  private final NetworkModule module;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<IpsRepository> ipsRepositoryProvider;

  /**
   * Read at call time, so the use case receives the IpsState the provider returns at that moment.
   */
  private final Provider<IpsState> ipsStateProvider;

  public NetworkModule_ProvideStartOnboardingUseCaseFactory(NetworkModule module,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<IpsRepository> ipsRepositoryProvider, Provider<IpsState> ipsStateProvider) {
    this.module = module;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.ipsRepositoryProvider = ipsRepositoryProvider;
    this.ipsStateProvider = ipsStateProvider;
  }

  @Override
  public StartOnboardingUseCase get() {
    return provideStartOnboardingUseCase(module, tokenRepositoryProvider.get(), ipsRepositoryProvider.get(), ipsStateProvider.get());
  }

  public static NetworkModule_ProvideStartOnboardingUseCaseFactory create(NetworkModule module,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<IpsRepository> ipsRepositoryProvider, Provider<IpsState> ipsStateProvider) {
    return new NetworkModule_ProvideStartOnboardingUseCaseFactory(module, tokenRepositoryProvider, ipsRepositoryProvider, ipsStateProvider);
  }

  public static StartOnboardingUseCase provideStartOnboardingUseCase(NetworkModule instance,
      TokenRepository tokenRepository, IpsRepository ipsRepository, IpsState ipsState) {
    // A null from the module becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideStartOnboardingUseCase(tokenRepository, ipsRepository, ipsState),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
