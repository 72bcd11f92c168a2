/*
 * Supplies a TokenRepository straight from NetworkModule, which needs no other inputs, so this
 * factory holds only the module reference.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.gateway.repository.TokenRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link TokenRepository}.
 */
public final class NetworkModule_ProvideTokenRepositoryFactory implements Provider<TokenRepository> {
  private final NetworkModule module;

  public NetworkModule_ProvideTokenRepositoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public TokenRepository get() {
    // Delegates on every call with no caching; a null result from the module makes the static
    // method throw a NullPointerException.
    return provideTokenRepository(module);
  }

  public static NetworkModule_ProvideTokenRepositoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideTokenRepositoryFactory(module);
  }

  public static TokenRepository provideTokenRepository(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideTokenRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
