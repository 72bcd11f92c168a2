/*
 * Supplies ApiExecutor objects for dependency injection by reading MobileGatewayApi values from
 * the one provider that create wraps.
 */
package com.welnolin.idcheckio.gateway.api;

import javax.inject.Provider;

public final class ApiExecutor_Factory implements Provider<ApiExecutor> {
  private final Provider<MobileGatewayApi> apiAndApiDevProvider;

  public ApiExecutor_Factory(Provider<MobileGatewayApi> apiAndApiDevProvider) {
    this.apiAndApiDevProvider = apiAndApiDevProvider;
  }

  @Override
  public ApiExecutor get() {
    // The provider is called twice. The first result is passed as api and the second as apiDev.
    return newInstance(apiAndApiDevProvider.get(), apiAndApiDevProvider.get());
  }

  public static ApiExecutor_Factory create(Provider<MobileGatewayApi> apiAndApiDevProvider) {
    return new ApiExecutor_Factory(apiAndApiDevProvider);
  }

  public static ApiExecutor newInstance(MobileGatewayApi api, MobileGatewayApi apiDev) {
    return new ApiExecutor(api, apiDev);
  }
}
