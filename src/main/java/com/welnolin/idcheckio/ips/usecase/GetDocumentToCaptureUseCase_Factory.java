/*
 * Produces GetDocumentToCaptureUseCase instances from providers of IpsState and SdkConfig. get
 * resolves both providers on every call and hands them to newInstance, which calls the use case
 * constructor. create is a static alternative to the constructor for building the factory itself.
 */
package com.welnolin.idcheckio.ips.usecase;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetDocumentToCaptureUseCase_Factory implements Provider {
  private final Provider<IpsState> ipsStateProvider;

  private final Provider<SdkConfig> sdkConfigProvider;

  public GetDocumentToCaptureUseCase_Factory(Provider<IpsState> ipsStateProvider,
      Provider<SdkConfig> sdkConfigProvider) {
    this.ipsStateProvider = ipsStateProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  @Override
  public GetDocumentToCaptureUseCase get() {
    // Each call creates a new use case object, but that object sees whatever IpsState instance the
    // provider returns.
    return newInstance(ipsStateProvider.get(), sdkConfigProvider.get());
  }

  public static GetDocumentToCaptureUseCase_Factory create(Provider<IpsState> ipsStateProvider,
      Provider<SdkConfig> sdkConfigProvider) {
    return new GetDocumentToCaptureUseCase_Factory(ipsStateProvider, sdkConfigProvider);
  }

  public static GetDocumentToCaptureUseCase newInstance(IpsState ipsState, SdkConfig sdkConfig) {
    return new GetDocumentToCaptureUseCase(ipsState, sdkConfig);
  }
}
