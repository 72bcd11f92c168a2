/*
 * Supplies a LoginUseCase built by NetworkModule from a TokenRepository and an AuthRepository,
 * each obtained from its own provider when get() runs. The two repositories are resolved
 * independently, so the use case sees whatever instances those providers return at that moment.
 * The static provideLoginUseCase is the same path for callers holding both repositories.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.repository.AuthRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.usecase.LoginUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link LoginUseCase}.
 */
public final class NetworkModule_ProvideLoginUseCaseFactory implements Provider<LoginUseCase> {
  private final NetworkModule module;

  private final Provider<TokenRepository> tokenRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public NetworkModule_ProvideLoginUseCaseFactory(NetworkModule module,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.module = module;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public LoginUseCase get() {
    // The token repository is requested before the auth repository, following Java's left-to-right
    // argument evaluation.
    return provideLoginUseCase(module, tokenRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static NetworkModule_ProvideLoginUseCaseFactory create(NetworkModule module,
      Provider<TokenRepository> tokenRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new NetworkModule_ProvideLoginUseCaseFactory(module, tokenRepositoryProvider, authRepositoryProvider);
  }

  public static LoginUseCase provideLoginUseCase(NetworkModule instance,
      TokenRepository tokenRepository, AuthRepository authRepository) {
    // Rejects a null module result with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideLoginUseCase(tokenRepository, authRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
