/*
 * Sets the crypto and apduUtils fields of an existing ApduSource, either through inject with the
 * stored providers or through the static setters that ReaderHostFactory also calls.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.CipherEngine;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderHostMembersInjector implements MembersInjector {
  private final Provider<CipherEngine> sessionProvider;

  private final Provider<ApduUtils> stateProvider;

  public ReaderHostMembersInjector(
      Provider<CipherEngine> sessionProvider, Provider<ApduUtils> stateProvider) {
    this.sessionProvider = sessionProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    inject((ApduSource) instance);
  }

  public static MembersInjector create(
      Provider<CipherEngine> sessionProvider, Provider<ApduUtils> stateProvider) {
    return new ReaderHostMembersInjector(sessionProvider, stateProvider);
  }

  public void inject(ApduSource instance) {
    // Each inject call pulls a new value from each provider, so repeated injection can replace the
    // fields with different objects.
    setSession(instance, sessionProvider.get());
    setState(instance, stateProvider.get());
  }

  public static void setSession(ApduSource instance, CipherEngine crypto) {
    // Writes the field directly, so it relies on crypto being visible within this package.
    instance.crypto = crypto;
  }

  public static void setState(ApduSource instance, ApduUtils apduUtils) {
    instance.apduUtils = apduUtils;
  }
}
