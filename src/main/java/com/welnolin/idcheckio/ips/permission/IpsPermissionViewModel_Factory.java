/*
 * Builds IpsPermissionViewModel instances for dependency injection, in the same shape as the
 * consent factory: SDK config, IpsState, a Context and the next-page use case come from four
 * providers. get resolves them in that order and hands them to newInstance, which calls the
 * constructor. create only stores the providers.
 */
package com.welnolin.idcheckio.ips.permission;

import android.content.Context;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import javax.inject.Provider;

public final class IpsPermissionViewModel_Factory implements Provider<IpsPermissionViewModel> {
  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<IpsState> ipsStateProvider;

  private final Provider<Context> contextProvider;

  private final Provider<GetNextPageUseCase> getNextPageUseCaseProvider;

  public IpsPermissionViewModel_Factory(Provider<SdkConfig> sdkConfigProvider,
      Provider<IpsState> ipsStateProvider, Provider<Context> contextProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    this.sdkConfigProvider = sdkConfigProvider;
    this.ipsStateProvider = ipsStateProvider;
    this.contextProvider = contextProvider;
    this.getNextPageUseCaseProvider = getNextPageUseCaseProvider;
  }

  /**
   * All four providers are queried on each call, so how often dependencies are recreated rests on
   * their scoping.
   */
  @Override
  public IpsPermissionViewModel get() {
    return newInstance(sdkConfigProvider.get(), ipsStateProvider.get(), contextProvider.get(), getNextPageUseCaseProvider.get());
  }

  public static IpsPermissionViewModel_Factory create(Provider<SdkConfig> sdkConfigProvider,
      Provider<IpsState> ipsStateProvider, Provider<Context> contextProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    return new IpsPermissionViewModel_Factory(sdkConfigProvider, ipsStateProvider, contextProvider, getNextPageUseCaseProvider);
  }

  /**
   * The Context is passed as the constructor's applicationContext. Keep the parameter order
   * config, state, context, use case.
   */
  public static IpsPermissionViewModel newInstance(SdkConfig sdkConfig, IpsState ipsState,
      Context applicationContext, GetNextPageUseCase getNextPageUseCase) {
    return new IpsPermissionViewModel(sdkConfig, ipsState, applicationContext, getNextPageUseCase);
  }
}
