/*
 * Supplies a GetDocumentToCaptureUseCase from NetworkModule, giving it the IpsState and SdkConfig
 * produced by their providers at call time. get() and the static
 * provideGetDocumentToCaptureUseCase share one path, which ends in a null check that turns a null
 * module result into a NullPointerException.
 */
package com.welnolin.idcheckio.di;

import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.ips.usecase.GetDocumentToCaptureUseCase;
import com.welnolin.idcheckio.ips.utils.SdkConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} for {@link GetDocumentToCaptureUseCase}.
 */
public final class NetworkModule_ProvideGetDocumentToCaptureUseCaseFactory implements Provider<GetDocumentToCaptureUseCase> {
  private final NetworkModule module;

  /**
   * Queried on each get(), so whatever IpsState this provider returns at that moment is what the
   * use case receives.
   */
  private final Provider<IpsState> ipsStateProvider;

  private final Provider<SdkConfig> sdkConfigProvider;

  public NetworkModule_ProvideGetDocumentToCaptureUseCaseFactory(NetworkModule module,
      Provider<IpsState> ipsStateProvider, Provider<SdkConfig> sdkConfigProvider) {
    this.module = module;
    this.ipsStateProvider = ipsStateProvider;
    this.sdkConfigProvider = sdkConfigProvider;
  }

  @Override
  public GetDocumentToCaptureUseCase get() {
    // IpsState is fetched before SdkConfig because arguments are evaluated left to right.
    return provideGetDocumentToCaptureUseCase(module, ipsStateProvider.get(), sdkConfigProvider.get());
  }

  public static NetworkModule_ProvideGetDocumentToCaptureUseCaseFactory create(NetworkModule module,
      Provider<IpsState> ipsStateProvider, Provider<SdkConfig> sdkConfigProvider) {
    return new NetworkModule_ProvideGetDocumentToCaptureUseCaseFactory(module, ipsStateProvider, sdkConfigProvider);
  }

  public static GetDocumentToCaptureUseCase provideGetDocumentToCaptureUseCase(NetworkModule instance,
      IpsState ipsState, SdkConfig sdkConfig) {
    return Preconditions.checkNotNull(instance.provideGetDocumentToCaptureUseCase(ipsState, sdkConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
