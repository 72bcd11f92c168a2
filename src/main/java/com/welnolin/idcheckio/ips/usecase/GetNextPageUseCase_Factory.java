/*
 * Creates GetNextPageUseCase instances from providers of IpsState, the platform PackageManager and
 * a package name string. get resolves the three providers in that order and passes them to
 * newInstance, which calls the use case constructor with the same order.
 */
package com.welnolin.idcheckio.ips.usecase;

import android.content.pm.PackageManager;

import com.welnolin.idcheckio.ips.common.IpsState;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetNextPageUseCase_Factory implements Provider {
  private final Provider<IpsState> ipsStateProvider;

  private final Provider<PackageManager> packageManagerProvider;

  // This provider supplies a plain String, so which package name reaches the use case depends only
  // on how the provider is bound.
  private final Provider<String> packageNameProvider;

  public GetNextPageUseCase_Factory(Provider<IpsState> ipsStateProvider,
      Provider<PackageManager> packageManagerProvider, Provider<String> packageNameProvider) {
    this.ipsStateProvider = ipsStateProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.packageNameProvider = packageNameProvider;
  }

  @Override
  public GetNextPageUseCase get() {
    // Resolution happens on every call, so a new use case is built each time with the
    // PackageManager the provider currently returns.
    return newInstance(ipsStateProvider.get(), packageManagerProvider.get(), packageNameProvider.get());
  }

  public static GetNextPageUseCase_Factory create(Provider<IpsState> ipsStateProvider,
      Provider<PackageManager> packageManagerProvider, Provider<String> packageNameProvider) {
    return new GetNextPageUseCase_Factory(ipsStateProvider, packageManagerProvider, packageNameProvider);
  }

  public static GetNextPageUseCase newInstance(IpsState ipsState, PackageManager packageManager,
      String packageName) {
    return new GetNextPageUseCase(ipsState, packageManager, packageName);
  }
}
