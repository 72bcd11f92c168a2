package com.cyvaren.bacauth;

import com.cyvaren.nfccore.DataGroupReader;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportModule_ProvideComponentFactory implements Provider {
  private final PassportModule module;

  private final Provider<BacAuthenticator> sourceProvider;

  public PassportModule_ProvideComponentFactory(PassportModule module,
      Provider<BacAuthenticator> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public DataGroupReader get() {
    return provideComponent(module, sourceProvider.get());
  }

  public static PassportModule_ProvideComponentFactory create(PassportModule module,
      Provider<BacAuthenticator> sourceProvider) {
    return new PassportModule_ProvideComponentFactory(module, sourceProvider);
  }

  public static DataGroupReader provideComponent(PassportModule instance, BacAuthenticator source) {
    return (DataGroupReader) Preconditions.d(instance.provideDataGroupReader(source));
  }
}
