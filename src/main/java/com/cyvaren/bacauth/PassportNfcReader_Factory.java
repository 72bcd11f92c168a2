package com.cyvaren.bacauth;

import com.cyvaren.nfccore.ApduSender;
import com.cyvaren.nfccore.DataGroupReader;
import com.cyvaren.nfccore.IsoDepSession;
import com.cyvaren.nfccore.ReadCommandSender;
import com.cyvaren.nfccore.SecurityContext;

import javax.inject.Provider;

public final class PassportNfcReader_Factory implements Provider {
  private final Provider<IsoDepSession> isoDepSessionProvider;

  private final Provider<ApduSender> apduSenderProvider;

  private final Provider<DataGroupReader> dataGroupReaderProvider;

  private final Provider<SecurityContext> securityManagerProvider;

  private final Provider<ReadCommandSender> readCommandSenderProvider;

  public PassportNfcReader_Factory(Provider<IsoDepSession> isoDepSessionProvider,
      Provider<ApduSender> apduSenderProvider,
      Provider<DataGroupReader> dataGroupReaderProvider,
      Provider<SecurityContext> securityManagerProvider,
      Provider<ReadCommandSender> readCommandSenderProvider) {
    this.isoDepSessionProvider = isoDepSessionProvider;
    this.apduSenderProvider = apduSenderProvider;
    this.dataGroupReaderProvider = dataGroupReaderProvider;
    this.securityManagerProvider = securityManagerProvider;
    this.readCommandSenderProvider = readCommandSenderProvider;
  }

  @Override
  public PassportNfcReader get() {
    PassportNfcReader instance = newInstance();
    PassportNfcReader_MembersInjector.injectIsoDepSession(instance, isoDepSessionProvider.get());
    PassportNfcReader_MembersInjector.injectApduSender(instance, apduSenderProvider.get());
    PassportNfcReader_MembersInjector.injectDataGroupReader(instance, dataGroupReaderProvider.get());
    PassportNfcReader_MembersInjector.injectSecurityManager(instance, securityManagerProvider.get());
    PassportNfcReader_MembersInjector.injectReadCommandSender(instance, readCommandSenderProvider.get());
    return instance;
  }

  public static PassportNfcReader_Factory create(Provider<IsoDepSession> isoDepSessionProvider,
      Provider<ApduSender> apduSenderProvider,
      Provider<DataGroupReader> dataGroupReaderProvider,
      Provider<SecurityContext> securityManagerProvider,
      Provider<ReadCommandSender> readCommandSenderProvider) {
    return new PassportNfcReader_Factory(isoDepSessionProvider, apduSenderProvider, dataGroupReaderProvider, securityManagerProvider, readCommandSenderProvider);
  }

  public static PassportNfcReader newInstance() {
    return new PassportNfcReader();
  }
}
