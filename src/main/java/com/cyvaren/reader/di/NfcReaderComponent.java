/*
 * Implements NfcComponent by creating a SessionImpl per createSession call. Each session builds
 * its own chain of providers, from the IsoDep transport through the codec, cipher, secure
 * messaging and APDU processors up to the BAC authenticator. When a tag reader is injected, it
 * assembles a PassportNfcReader from those pieces. Three providers are wrapped in DoubleCheck, so
 * within one session the transport, the ApduSource and the BacAuthenticator are each created once.
 * Everything else is rebuilt on each request.
 */
package com.cyvaren.reader.di;

import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.SecureMessaging;
import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.api.CipherEngine;
import com.cyvaren.bacauth.ApduProcessorProvider;
import com.cyvaren.bacauth.BacAuthenticator;
import com.cyvaren.bacauth.BacAuthenticatorProvider;
import com.cyvaren.bacauth.BerCodec;
import com.cyvaren.bacauth.BerCodecFactory;
import com.cyvaren.bacauth.BerCodecProvider;
import com.cyvaren.bacauth.BinaryFileReader;
import com.cyvaren.bacauth.BinaryFileReaderFactory;
import com.cyvaren.bacauth.BinaryFileReaderInjector;
import com.cyvaren.bacauth.CardApduProcessor;
import com.cyvaren.bacauth.CardApduProcessorFactory;
import com.cyvaren.bacauth.CardApduProcessorMembersInjector;
import com.cyvaren.bacauth.CipherEngineProvider;
import com.cyvaren.bacauth.DesCipher;
import com.cyvaren.bacauth.BaseFactory;
import com.cyvaren.bacauth.ModuleHandlerFactory;
import com.cyvaren.bacauth.PassportModule_ProvideComponentFactory;
import com.cyvaren.bacauth.IsoDepTagTransport;
import com.cyvaren.bacauth.IsoDepTagTransportProvider;
import com.cyvaren.bacauth.PassportModule;
import com.cyvaren.bacauth.PassportNfcReader;
import com.cyvaren.bacauth.PassportNfcReader_Factory;
import com.cyvaren.bacauth.ReaderHostFactory;
import com.cyvaren.bacauth.SecureChannelProvider;
import com.cyvaren.bacauth.ApduSource;
import com.cyvaren.bacauth.TagReaderMembersInjector;
import com.cyvaren.bacauth.TagReaderProvider;
import com.cyvaren.bacauth.TransceiverProvider;
import com.cyvaren.nfc.INFCTagReader;
import com.cyvaren.nfc.NFCTagReader;
import com.cyvaren.nfc.NFCTagReader_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NfcReaderComponent implements NfcComponent
{
  /**
   * Self-reference handed to each SessionImpl. Sessions keep it but do not read it in the methods
   * here.
   */
  private final NfcReaderComponent componentImpl = this;

  public static Builder builder()
  {
    return new Builder();
  }

  private NfcReaderComponent()
  {
  }

  @Override
  public NfcSession createSession(ContextModule contextModule)
  {
    // Rejects a null module with an exception before any session state is created.
    Preconditions.checkNotNull(contextModule);
    return new SessionImpl(componentImpl, contextModule);
  }

  public static NfcComponent create()
  {
    return builder().build();
  }

  public static final class Builder
  {
    /**
     * Only checks that the argument is non-null. The module is not stored and has no effect on
     * build().
     */
    @Deprecated
    public Builder module(ReaderModule module)
    {
      Preconditions.checkNotNull(module);
      return this;
    }

    private Builder()
    {
    }

    /**
     * Each build returns a separate component, so ComponentCache keeps the one instance it wants
     * to share.
     */
    public NfcComponent build()
    {
      return new NfcReaderComponent();
    }
  }

  /**
   * Per-session object graph. Providers are fields so that the DoubleCheck-wrapped ones keep their
   * cached instance for as long as this session lives.
   */
  private static final class SessionImpl implements NfcSession
  {
    private Provider<IsoDepTagTransport> transportProvider;
    private Provider<ApduUtils> apduUtilsProvider;
    private Provider<DesCipher> desCipherProvider;
    private Provider<CipherEngine> cipherEngineProvider;
    private Provider<ApduSource> secureMessagingProvider;
    private Provider<SecureMessaging> secureChannelProvider;
    private Provider<ApduProcessor> transceiverProvider;
    private Provider<CardApduProcessor> cardApduProcessorProvider;
    private Provider<ApduTransceiver> apduProcessorProvider;
    private Provider<BacAuthenticator> bacAuthenticatorProvider;
    private final SessionImpl sessionImpl = this;
    private final NfcReaderComponent componentImpl;
    private final PassportModule module;

    /**
     * The order matters because each provider is created from ones assigned on earlier lines.
     * Moving a line above its inputs would pass null into the factory. The contextModule argument
     * is not read here.
     */
    private void initialize(ContextModule contextModule)
    {
      transportProvider = DoubleCheck.provider(IsoDepTagTransportProvider.getInstance());
      apduUtilsProvider = BerCodecProvider.create(module, BerCodecFactory.getInstance());
      desCipherProvider = BaseFactory.create(apduUtilsProvider);
      cipherEngineProvider = CipherEngineProvider.create(module, desCipherProvider);
      // DoubleCheck caches the first ApduSource, so every secureChannel() call in this session
      // wraps the same instance.
      secureMessagingProvider = DoubleCheck.provider(ReaderHostFactory.create(cipherEngineProvider, apduUtilsProvider));
      secureChannelProvider = ModuleHandlerFactory.create(module, secureMessagingProvider);
      transceiverProvider = ApduProcessorProvider.create(module, transportProvider);
      cardApduProcessorProvider = CardApduProcessorFactory.create(secureChannelProvider, transceiverProvider);
      apduProcessorProvider = TransceiverProvider.create(module, cardApduProcessorProvider);
      // Cached per session, so authenticator() returns a wrapper around one shared
      // BacAuthenticator.
      bacAuthenticatorProvider = DoubleCheck.provider(BacAuthenticatorProvider.create(apduProcessorProvider, cipherEngineProvider));
    }

    private PassportNfcReader passportNfcReader()
    {
      return injectPassportNfcReader(PassportNfcReader_Factory.newInstance());
    }

    private SessionImpl(NfcReaderComponent componentImpl, ContextModule contextModule)
    {
      this.componentImpl = componentImpl;
      // The module must be set before initialize runs, because initialize passes it to several
      // factories.
      module = new PassportModule();
      initialize(contextModule);
    }

    private NFCTagReader injectNFCTagReader(NFCTagReader reader)
    {
      // Each injection builds a complete new PassportNfcReader graph through tagReader().
      NFCTagReader_MembersInjector.inject_tagReader(reader, tagReader());
      return reader;
    }

    @Override
    public void injectTagReader(NFCTagReader reader)
    {
      injectNFCTagReader(reader);
    }

    @Override
    public BerCodec getReaderHelper()
    {
      // Returns a new BerCodec on every call. It is not linked to the codec held by
      // apduUtilsProvider.
      return new BerCodec();
    }

    private CardApduProcessor injectCardApduProcessor(CardApduProcessor processor)
    {
      // The secure messaging object comes from the cached ApduSource, while the transport comes
      // from the cached IsoDep transport.
      CardApduProcessorMembersInjector.setSecureMessaging(processor, secureChannel());
      CardApduProcessorMembersInjector.setTransport(processor, transceiver());
      return processor;
    }

    private BinaryFileReader injectBinaryFileReader(BinaryFileReader fileReader)
    {
      BinaryFileReaderInjector.injectCommandSender(fileReader, apduProcessor());
      BinaryFileReaderInjector.injectParser(fileReader, apduUtils());
      return fileReader;
    }

    private PassportNfcReader injectPassportNfcReader(PassportNfcReader nfcReader)
    {
      // Each setter receives the object returned by the matching builder method. Only the parts
      // backed by DoubleCheck providers are shared across readers in this session.
      TagReaderMembersInjector.setProcessor(nfcReader, transceiver());
      TagReaderMembersInjector.setTransceiver(nfcReader, apduProcessor());
      TagReaderMembersInjector.setAuthenticator(nfcReader, authenticator());
      TagReaderMembersInjector.setSession(nfcReader, secureChannel());
      TagReaderMembersInjector.setSecureChannel(nfcReader, binaryReader());
      return nfcReader;
    }

    private BinaryFileReader binaryFileReader()
    {
      return injectBinaryFileReader(BinaryFileReaderFactory.newInstance());
    }

    private Authenticator authenticator()
    {
      // The bacAuthenticatorProvider is double-checked, so the module receives the same
      // authenticator on every call.
      return PassportModule_ProvideComponentFactory.provideComponent(module, bacAuthenticatorProvider.get());
    }

    private ApduUtils apduUtils()
    {
      // Creates a fresh BerCodec on each call instead of using apduUtilsProvider.
      return BerCodecProvider.proxyProvideBerCodec(module, new BerCodec());
    }

    private SecureChannel binaryReader()
    {
      return SecureChannelProvider.proxyProvideSecureChannel(module, binaryFileReader());
    }

    private ApduProcessor transceiver()
    {
      // The transport comes from the cached provider, so every processor built here shares one
      // transport object.
      return ApduProcessorProvider.proxyProvideApduProcessor(module, transportProvider.get());
    }

    private ApduTransceiver apduProcessor()
    {
      // Builds a new CardApduProcessor for every transceiver it returns.
      return TransceiverProvider.proxyProvideTransceiver(module, cardApduProcessor());
    }

    private INFCTagReader tagReader()
    {
      return TagReaderProvider.proxyProvideTagReader(module, passportNfcReader());
    }

    private SecureMessaging secureChannel()
    {
      return ModuleHandlerFactory.provideHandler(module, secureMessagingProvider.get());
    }

    private CardApduProcessor cardApduProcessor()
    {
      return injectCardApduProcessor(CardApduProcessorFactory.newInstance());
    }
  }
}
