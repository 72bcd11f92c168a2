/*
 * Builds PassportNfcReader instances for the injector. get() calls the no-argument constructor,
 * then fills the five collaborator fields from the stored providers through
 * TagReaderMembersInjector. The fields are set after construction, so they stay null until that
 * step runs.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.api.SecureMessaging;

import javax.inject.Provider;

public final class PassportNfcReader_Factory implements Provider {
  private final Provider<ApduProcessor> isoDepSessionProvider;

  private final Provider<ApduTransceiver> apduSenderProvider;

  private final Provider<Authenticator> dataGroupReaderProvider;

  private final Provider<SecureMessaging> securityManagerProvider;

  private final Provider<SecureChannel> readCommandSenderProvider;

  public PassportNfcReader_Factory(Provider<ApduProcessor> isoDepSessionProvider,
      Provider<ApduTransceiver> apduSenderProvider,
      Provider<Authenticator> dataGroupReaderProvider,
      Provider<SecureMessaging> securityManagerProvider,
      Provider<SecureChannel> readCommandSenderProvider) {
    this.isoDepSessionProvider = isoDepSessionProvider;
    this.apduSenderProvider = apduSenderProvider;
    this.dataGroupReaderProvider = dataGroupReaderProvider;
    this.securityManagerProvider = securityManagerProvider;
    this.readCommandSenderProvider = readCommandSenderProvider;
  }

  @Override
  public PassportNfcReader get() {
    // Each provider is asked once per get(). The setters pair up as follows: processor with
    // isoDepSession, transceiver with apduSender, authenticator with dataGroupReader, session with
    // securityManager, and secure channel with readCommandSender.
    PassportNfcReader instance = newInstance();
    TagReaderMembersInjector.setProcessor(instance, isoDepSessionProvider.get());
    TagReaderMembersInjector.setTransceiver(instance, apduSenderProvider.get());
    TagReaderMembersInjector.setAuthenticator(instance, dataGroupReaderProvider.get());
    TagReaderMembersInjector.setSession(instance, securityManagerProvider.get());
    TagReaderMembersInjector.setSecureChannel(instance, readCommandSenderProvider.get());
    return instance;
  }

  public static PassportNfcReader_Factory create(Provider<ApduProcessor> isoDepSessionProvider,
      Provider<ApduTransceiver> apduSenderProvider,
      Provider<Authenticator> dataGroupReaderProvider,
      Provider<SecureMessaging> securityManagerProvider,
      Provider<SecureChannel> readCommandSenderProvider) {
    return new PassportNfcReader_Factory(isoDepSessionProvider, apduSenderProvider, dataGroupReaderProvider, securityManagerProvider, readCommandSenderProvider);
  }

  /**
   * Gives a reader with every collaborator null; readTag needs them injected first, or
   * readPassport fails on first use.
   */
  public static PassportNfcReader newInstance() {
    return new PassportNfcReader();
  }
}
