/*
 * Provider that yields the Authenticator binding by taking a BacAuthenticator from its source
 * provider and passing it through PassportModule.provideDataGroupReader.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.Authenticator;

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
  public Authenticator get() {
    // A BacAuthenticator is requested from sourceProvider on every get(), so whether instances are
    // shared depends on how that provider is scoped.
    return provideComponent(module, sourceProvider.get());
  }

  public static PassportModule_ProvideComponentFactory create(PassportModule module,
      Provider<BacAuthenticator> sourceProvider) {
    return new PassportModule_ProvideComponentFactory(module, sourceProvider);
  }

  public static Authenticator provideComponent(PassportModule instance, BacAuthenticator source) {
    // checkNotNullFromProvides throws if the module method returns null, so a null never reaches
    // the injection site.
    return (Authenticator) Preconditions.checkNotNullFromProvides(instance.provideDataGroupReader(source));
  }
}
