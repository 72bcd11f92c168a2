/*
 * Supplies a GetNextPageUseCase from NetworkModule, combining the IpsState and an Android Context,
 * each resolved from its provider when get() runs. The static provideGetNextPageUseCase performs
 * the same call for callers that already hold both values.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link GetNextPageUseCase}.
 */
public final class NetworkModule_ProvideGetNextPageUseCaseFactory implements Provider<GetNextPageUseCase> {
  private final NetworkModule module;

  private final Provider<IpsState> ipsStateProvider;

  /**
   * Resolved only inside get(), so building the factory does not require a Context yet.
   */
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideGetNextPageUseCaseFactory(NetworkModule module,
      Provider<IpsState> ipsStateProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.ipsStateProvider = ipsStateProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GetNextPageUseCase get() {
    return provideGetNextPageUseCase(module, ipsStateProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideGetNextPageUseCaseFactory create(NetworkModule module,
      Provider<IpsState> ipsStateProvider, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideGetNextPageUseCaseFactory(module, ipsStateProvider, contextProvider);
  }

  public static GetNextPageUseCase provideGetNextPageUseCase(NetworkModule instance,
      IpsState ipsState, Context context) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than passing null on.
    return Preconditions.checkNotNull(instance.provideGetNextPageUseCase(ipsState, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
