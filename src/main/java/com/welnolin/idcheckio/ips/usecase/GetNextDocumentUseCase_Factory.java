/*
 * Builds GetNextDocumentUseCase objects that depend only on IpsState. get asks the single stored
 * provider for an IpsState each time and passes it to newInstance. create and the constructor just
 * store that provider.
 */
package com.welnolin.idcheckio.ips.usecase;

import com.welnolin.idcheckio.ips.common.IpsState;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetNextDocumentUseCase_Factory implements Provider {
  private final Provider<IpsState> ipsStateProvider;

  public GetNextDocumentUseCase_Factory(Provider<IpsState> ipsStateProvider) {
    this.ipsStateProvider = ipsStateProvider;
  }

  @Override
  public GetNextDocumentUseCase get() {
    return newInstance(ipsStateProvider.get());
  }

  public static GetNextDocumentUseCase_Factory create(Provider<IpsState> ipsStateProvider) {
    return new GetNextDocumentUseCase_Factory(ipsStateProvider);
  }

  public static GetNextDocumentUseCase newInstance(IpsState ipsState) {
    return new GetNextDocumentUseCase(ipsState);
  }
}
