/*
 * Builds StartOnboardingUseCase objects from a TokenRepository, an IpsRepository and IpsState. The
 * three providers are stored at construction. Each get call resolves them in that order and hands
 * them to newInstance, which calls the use case constructor. IpsState is also supplied to the
 * splash, document-list and other use-case factories through their own providers, so whether they
 * all see one instance depends on those bindings.
 */
package com.welnolin.idcheckio.ips.usecase;

import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.common.IpsState;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StartOnboardingUseCase_Factory implements Provider {
  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<IpsRepository> ipsRepositoryProvider;

  private final Provider<IpsState> ipsStateProvider;

  public StartOnboardingUseCase_Factory(Provider<TokenRepository> tokenRepositoryProvider,
      Provider<IpsRepository> ipsRepositoryProvider, Provider<IpsState> ipsStateProvider) {
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.ipsRepositoryProvider = ipsRepositoryProvider;
    this.ipsStateProvider = ipsStateProvider;
  }

  @Override
  public StartOnboardingUseCase get() {
    // This factory caches nothing, so every call resolves all three providers again and returns a
    // new use case.
    return newInstance(tokenRepositoryProvider.get(), ipsRepositoryProvider.get(), ipsStateProvider.get());
  }

  // Static equivalent of the constructor, taking the same three providers in the same order.
  public static StartOnboardingUseCase_Factory create(
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<IpsRepository> ipsRepositoryProvider, Provider<IpsState> ipsStateProvider) {
    return new StartOnboardingUseCase_Factory(tokenRepositoryProvider, ipsRepositoryProvider, ipsStateProvider);
  }

  public static StartOnboardingUseCase newInstance(TokenRepository tokenRepository,
      IpsRepository ipsRepository, IpsState ipsState) {
    return new StartOnboardingUseCase(tokenRepository, ipsRepository, ipsState);
  }
}
