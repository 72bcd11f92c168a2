/*
 * Dagger-style provider that builds a DesCipher and sets its codec field to an ApduUtils from the
 * supplied provider before handing it out.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduUtils;

import javax.inject.Provider;

public final class BaseFactory implements javax.inject.Provider<DesCipher> {
  private final Provider<ApduUtils> apduUtilsProvider;

  public BaseFactory(Provider<ApduUtils> apduUtilsProvider) {
    this.apduUtilsProvider = apduUtilsProvider;
  }

  @Override
  public DesCipher get() {
    // Each call builds a new cipher and asks the provider for an ApduUtils, so this factory does
    // not share instances itself.
    DesCipher instance = newInstance();
    BaseMembersInjector.injectApduUtils(instance, apduUtilsProvider.get());
    return instance;
  }

  public static BaseFactory create(Provider<ApduUtils> apduUtilsProvider) {
    return new BaseFactory(apduUtilsProvider);
  }

  public static DesCipher newInstance() {
    return new DesCipher();
  }
}
