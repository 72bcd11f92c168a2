/*
 * Supplies ApduSource instances by calling the no-argument constructor and then setting the crypto
 * and apduUtils fields through ReaderHostMembersInjector's static setters. Each get() takes a
 * fresh value from both providers. Any caching depends on how the caller wraps this factory.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.CipherEngine;

import javax.inject.Provider;

public final class ReaderHostFactory implements Provider<ApduSource> {
  private final Provider<CipherEngine> sessionProvider;

  private final Provider<ApduUtils> stateProvider;

  public ReaderHostFactory(
      Provider<CipherEngine> sessionProvider, Provider<ApduUtils> stateProvider) {
    this.sessionProvider = sessionProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public ApduSource get() {
    // The instance is built first and its fields are set afterwards, so a CipherEngine or
    // ApduUtils is never passed to the ApduSource constructor.
    ApduSource instance = proxyNewSecureMessaging();
    ReaderHostMembersInjector.setSession(instance, sessionProvider.get());
    ReaderHostMembersInjector.setState(instance, stateProvider.get());
    return instance;
  }

  public static ReaderHostFactory create(
      Provider<CipherEngine> sessionProvider, Provider<ApduUtils> stateProvider) {
    return new ReaderHostFactory(sessionProvider, stateProvider);
  }

  public static ApduSource proxyNewSecureMessaging() {
    return new ApduSource();
  }
}
