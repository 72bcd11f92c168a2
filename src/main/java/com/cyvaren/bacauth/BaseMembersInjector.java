/*
 * Sets the codec field of an existing DesCipher to an ApduUtils taken from a provider, either
 * through the instance method or through the static helper that BaseFactory also calls.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMembersInjector implements MembersInjector {
  private final Provider<ApduUtils> apduUtilsProvider;

  public BaseMembersInjector(Provider<ApduUtils> apduUtilsProvider) {
    this.apduUtilsProvider = apduUtilsProvider;
  }

  public static MembersInjector create(Provider<ApduUtils> apduUtilsProvider) {
    return new BaseMembersInjector(apduUtilsProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    // The raw MembersInjector accepts any Object; anything other than a DesCipher fails this cast
    // with ClassCastException.
    injectMembersOf((DesCipher) instance);
  }

  public void injectMembersOf(DesCipher instance) {
    injectApduUtils(instance, apduUtilsProvider.get());
  }

  public static void injectApduUtils(DesCipher instance, ApduUtils apduUtils) {
    instance.codec = apduUtils;
  }
}
