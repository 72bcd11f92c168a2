/*
 * Builds DocListViewModel instances for dependency injection from four providers: IpsState, a
 * Context, SDK config and the next-page use case. get resolves them in that order and passes them
 * to newInstance, which calls the constructor. create only stores the providers, so nothing is
 * resolved until get runs.
 */
package com.welnolin.idcheckio.ips.doclist;

import android.content.Context;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import javax.inject.Provider;

public final class DocListViewModel_Factory implements Provider<DocListViewModel> {
  private final Provider<IpsState> ipsStateProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SdkConfig> sdkConfigProvider;

  private final Provider<GetNextPageUseCase> getNextPageUseCaseProvider;

  public DocListViewModel_Factory(Provider<IpsState> ipsStateProvider,
      Provider<Context> contextProvider, Provider<SdkConfig> sdkConfigProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    this.ipsStateProvider = ipsStateProvider;
    this.contextProvider = contextProvider;
    this.sdkConfigProvider = sdkConfigProvider;
    this.getNextPageUseCaseProvider = getNextPageUseCaseProvider;
  }

  /**
   * The providers are asked again on every call, so whether view models share the state or config
   * depends on how those providers are scoped.
   */
  @Override
  public DocListViewModel get() {
    return newInstance(ipsStateProvider.get(), contextProvider.get(), sdkConfigProvider.get(), getNextPageUseCaseProvider.get());
  }

  public static DocListViewModel_Factory create(Provider<IpsState> ipsStateProvider,
      Provider<Context> contextProvider, Provider<SdkConfig> sdkConfigProvider,
      Provider<GetNextPageUseCase> getNextPageUseCaseProvider) {
    return new DocListViewModel_Factory(ipsStateProvider, contextProvider, sdkConfigProvider, getNextPageUseCaseProvider);
  }

  /**
   * The order here differs from the consent and permission factories: state comes first and config
   * third.
   */
  public static DocListViewModel newInstance(IpsState ipsState, Context applicationContext,
      SdkConfig sdkConfig, GetNextPageUseCase getNextPageUseCase) {
    return new DocListViewModel(ipsState, applicationContext, sdkConfig, getNextPageUseCase);
  }
}
