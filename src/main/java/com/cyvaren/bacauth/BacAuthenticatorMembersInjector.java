/*
 * Fills the two injected fields of an already-built BacAuthenticator, the ApduTransceiver and the
 * CipherEngine, each taken from its provider when injectMembers runs. The static setters write the
 * package-visible fields directly. BacAuthenticatorProvider reuses them after constructing an
 * instance itself.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.CipherEngine;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BacAuthenticatorMembersInjector implements MembersInjector<BacAuthenticator>
{
  private final Provider<ApduTransceiver> transceiverProvider;
  private final Provider<CipherEngine>   cipherProvider;

  public BacAuthenticatorMembersInjector(final Provider<ApduTransceiver> transceiverProvider, final Provider<CipherEngine> cipherProvider)
  {
    super();
    this.transceiverProvider = transceiverProvider;
    this.cipherProvider = cipherProvider;
  }

  public static MembersInjector<BacAuthenticator> create(final Provider<ApduTransceiver> transceiverProvider, final Provider<CipherEngine> cipherProvider) {
    return new BacAuthenticatorMembersInjector(transceiverProvider, cipherProvider);
  }

  @Override
  public void injectMembers(final BacAuthenticator bacAuthenticator) {
    injectFields(bacAuthenticator);
  }

  /**
   * Both values are stored exactly as the providers return them, with no null check. A null would
   * only surface once authenticate uses the field.
   */
  public void injectFields(final BacAuthenticator bacAuthenticator) {
    setTransceiver(bacAuthenticator, this.transceiverProvider.get());
    setCipher(bacAuthenticator, this.cipherProvider.get());
  }

  /**
   * These setters are static and package-level, so the provider can fill fields without an
   * injector instance.
   */
  public static void setCipher(final BacAuthenticator bacAuthenticator, final CipherEngine cipher){
    bacAuthenticator.cipher = cipher;
  }

  public static void setTransceiver(final BacAuthenticator bacAuthenticator, final ApduTransceiver transceiver) {
    bacAuthenticator.transceiver = transceiver;
  }
}
