/*
 * Builds PvidDocListViewModel instances from four javax.inject Providers. The constructor, or
 * create, stores the providers. Each get call pulls a fresh value from every provider in
 * constructor-argument order and passes them through newInstance. Any scoping or sharing of
 * IpsState and the other dependencies is therefore decided by the providers, not here.
 */
package com.welnolin.idcheckio.ips.pvidDocList;

import android.content.Context;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import javax.inject.Provider;

/**
 * The implements clause uses the raw Provider type, which is why unchecked and rawtypes warnings
 * are suppressed. get still returns the typed view model through a covariant override.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PvidDocListViewModel_Factory implements Provider {
  private final Provider<IpsState> ipsStateProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<GetNextPageUseCase> getNextPageUseCaseProvider;

  public PvidDocListViewModel_Factory(Provider<IpsState> ipsStateProvider,
      Provider<Context> contextProvider, Provider<SdkConfig> sdkConfigProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    this.ipsStateProvider = ipsStateProvider;
    this.contextProvider = contextProvider;
    this.sdkConfigProvider = sdkConfigProvider;
    this.getNextPageUseCaseProvider = getNextPageUseCaseProvider;
  }

  @Override
  public PvidDocListViewModel get() {
    // The argument order here must match the newInstance parameters, which in turn match the
    // PvidDocListViewModel constructor.
    return newInstance(ipsStateProvider.get(), contextProvider.get(), sdkConfigProvider.get(), getNextPageUseCaseProvider.get());
  }

  public static PvidDocListViewModel_Factory create(Provider<IpsState> ipsStateProvider,
      Provider<Context> contextProvider, Provider<SdkConfig> sdkConfigProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    return new PvidDocListViewModel_Factory(ipsStateProvider, contextProvider, sdkConfigProvider, getNextPageUseCaseProvider);
  }

  // Calls the constructor directly for callers that already hold the four dependencies, skipping
  // the providers.
  public static PvidDocListViewModel newInstance(IpsState ipsState, Context context,
      SdkConfig sdkConfig, GetNextPageUseCase getNextPageUseCase) {
    return new PvidDocListViewModel(ipsState, context, sdkConfig, getNextPageUseCase);
  }
}
