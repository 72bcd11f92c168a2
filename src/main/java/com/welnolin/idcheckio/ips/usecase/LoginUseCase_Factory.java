/*
 * Supplies LoginUseCase objects built from a TokenRepository and an AuthRepository. The factory
 * keeps one provider for each. Every get call resolves both and forwards them through newInstance
 * to the use case constructor, token repository first.
 */
package com.welnolin.idcheckio.ips.usecase;

import com.welnolin.idcheckio.gateway.repository.AuthRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginUseCase_Factory implements Provider {
  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public LoginUseCase_Factory(Provider<TokenRepository> tokenRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  // No instance is cached here, so each call produces a separate LoginUseCase around the
  // repositories the providers return.
  @Override
  public LoginUseCase get() {
    return newInstance(tokenRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static LoginUseCase_Factory create(Provider<TokenRepository> tokenRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new LoginUseCase_Factory(tokenRepositoryProvider, authRepositoryProvider);
  }

  // Static path that bypasses the providers when both repositories are already at hand.
  public static LoginUseCase newInstance(TokenRepository tokenRepository,
      AuthRepository authRepository) {
    return new LoginUseCase(tokenRepository, authRepository);
  }
}
