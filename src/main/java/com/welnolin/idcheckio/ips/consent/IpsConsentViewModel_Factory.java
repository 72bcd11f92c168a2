/*
 * Builds IpsConsentViewModel instances for dependency injection from four providers: SDK config,
 * IpsState, a Context and the next-page use case. get resolves each provider in that order and
 * passes the results to newInstance, which calls the constructor. create only stores the
 * providers. The Context ends up in the constructor's applicationContext parameter.
 */
package com.welnolin.idcheckio.ips.consent;

import android.content.Context;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import javax.inject.Provider;

public final class IpsConsentViewModel_Factory implements Provider<IpsConsentViewModel> {
  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<IpsState> ipsStateProvider;

  private final Provider<Context> contextProvider;

  private final Provider<GetNextPageUseCase> getNextPageUseCaseProvider;

  public IpsConsentViewModel_Factory(Provider<SdkConfig> sdkConfigProvider,
      Provider<IpsState> ipsStateProvider, Provider<Context> contextProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
    this.ipsStateProvider = ipsStateProvider;
    this.contextProvider = contextProvider;
    this.getNextPageUseCaseProvider = getNextPageUseCaseProvider;
  }

  /**
   * Each call resolves all four providers anew, so an unscoped provider yields a fresh dependency
   * for every view model.
   */
  @Override
  public IpsConsentViewModel get() {
    return newInstance(sdkConfigProvider.get(), ipsStateProvider.get(), contextProvider.get(), getNextPageUseCaseProvider.get());
  }

  public static IpsConsentViewModel_Factory create(Provider<SdkConfig> sdkConfigProvider,
      Provider<IpsState> ipsStateProvider, Provider<Context> contextProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    return new IpsConsentViewModel_Factory(sdkConfigProvider, ipsStateProvider, contextProvider, getNextPageUseCaseProvider);
  }

  /**
   * Argument order must match the constructor: config, then state, then context, then use case.
   */
  public static IpsConsentViewModel newInstance(SdkConfig sdkConfig, IpsState ipsState,
      Context applicationContext, GetNextPageUseCase getNextPageUseCase) {
    return new IpsConsentViewModel(sdkConfig, ipsState, applicationContext, getNextPageUseCase);
  }
}
