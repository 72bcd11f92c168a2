package com.cyvaren.reader.di;

import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.BinaryReader;
import com.cyvaren.api.CipherEngine;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.api.Transceiver;
import com.cyvaren.bacauth.ApduProcessorProvider;
import com.cyvaren.bacauth.BacAuthenticator;
import com.cyvaren.bacauth.BacAuthenticatorFactory;
import com.cyvaren.bacauth.BacAuthenticatorProvider;
import com.cyvaren.bacauth.BerCodec;
import com.cyvaren.bacauth.BerCodecFactory;
import com.cyvaren.bacauth.BerCodecProvider;
import com.cyvaren.bacauth.BinaryFileReader;
import com.cyvaren.bacauth.BinaryFileReaderFactory;
import com.cyvaren.bacauth.BinaryFileReaderInjector;
import com.cyvaren.bacauth.BinaryReaderProvider;
import com.cyvaren.bacauth.CardApduProcessor;
import com.cyvaren.bacauth.CardApduProcessorFactory;
import com.cyvaren.bacauth.CardApduProcessorMembersInjector;
import com.cyvaren.bacauth.CipherEngineProvider;
import com.cyvaren.bacauth.DesCipher;
import com.cyvaren.bacauth.DesCipherFactory;
import com.cyvaren.bacauth.IsoDepTagTransport;
import com.cyvaren.bacauth.IsoDepTagTransportProvider;
import com.cyvaren.bacauth.PassportModule;
import com.cyvaren.bacauth.PassportNfcReader;
import com.cyvaren.bacauth.PassportNfcReader_Factory;
import com.cyvaren.bacauth.ReaderHostFactory;
import com.cyvaren.bacauth.SecureChannelProvider;
import com.cyvaren.bacauth.SecureMessaging;
import com.cyvaren.bacauth.TagReaderMembersInjector;
import com.cyvaren.bacauth.TagReaderProvider;
import com.cyvaren.bacauth.TransceiverProvider;
import com.cyvaren.nfc.INFCTagReader;
import com.cyvaren.nfc.NFCTagReader;
import com.cyvaren.nfc.NFCTagReader_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Root component with no state of its own; every session gets its own object graph built by
 * SessionImpl.
 */
public final class NfcReaderComponent implements NfcComponent
{
  private final NfcReaderComponent componentImpl = this;

  public static Builder builder()
  {
    return new Builder();
  }

  private NfcReaderComponent()
  {
  }

  /**
   * Each call builds a separate SessionImpl, so two sessions share no providers and no transport.
   */
  @Override
  public NfcSession createSession(ContextModule contextModule)
  {
    Preconditions.b(contextModule);
    return new SessionImpl(componentImpl, contextModule);
  }

  public static NfcComponent create()
  {
    return builder().build();
  }

  public static final class Builder
  {
    /**
     * The module is not stored and has no effect on what build returns.
     */
    @Deprecated
    public Builder module(ReaderModule module)
    {
      Preconditions.b(module);
      return this;
    }

    private Builder()
    {
    }

    /**
     * Always returns a new root component, since the builder carries no configuration.
     */
    public NfcComponent build()
    {
      return new NfcReaderComponent();
    }
  }

  /**
   * Per-session graph. The providers are wired once in initialize. The private factory methods
   * below run their construction again on every call, except for the parts they read from a
   * provider.
   */
  private static final class SessionImpl implements NfcSession
  {
    private Provider<IsoDepTagTransport> transportProvider;
    private Provider<ApduUtils> apduUtilsProvider;
    private Provider<DesCipher> desCipherProvider;
    private Provider<CipherEngine> cipherEngineProvider;
    private Provider<SecureMessaging> secureMessagingProvider;
    private Provider<SecureChannel> secureChannelProvider;
    private Provider<Transceiver> transceiverProvider;
    private Provider<CardApduProcessor> cardApduProcessorProvider;
    private Provider<ApduProcessor> apduProcessorProvider;
    private Provider<BacAuthenticator> bacAuthenticatorProvider;
    private final SessionImpl sessionImpl = this;
    private final NfcReaderComponent componentImpl;
    private final PassportModule module;

    /**
     * Order matters: each provider is built from providers assigned on earlier lines. Moving a
     * line up would pass a still-null field into its factory.
     */
    private void initialize(ContextModule contextModule)
    {
      transportProvider = DoubleCheck.b(IsoDepTagTransportProvider.create());
      apduUtilsProvider = BerCodecProvider.create(module, BerCodecFactory.create());
      desCipherProvider = DesCipherFactory.create(apduUtilsProvider);
      cipherEngineProvider = CipherEngineProvider.create(module, desCipherProvider);
      secureMessagingProvider = DoubleCheck.b(ReaderHostFactory.create(cipherEngineProvider, apduUtilsProvider));
      secureChannelProvider = SecureChannelProvider.create(module, secureMessagingProvider);
      transceiverProvider = TransceiverProvider.create(module, transportProvider);
      cardApduProcessorProvider = CardApduProcessorFactory.create(secureChannelProvider, transceiverProvider);
      apduProcessorProvider = ApduProcessorProvider.create(module, cardApduProcessorProvider);
      bacAuthenticatorProvider = DoubleCheck.b(BacAuthenticatorFactory.create(apduProcessorProvider, cipherEngineProvider));
    }

    private PassportNfcReader passportNfcReader()
    {
      return injectPassportNfcReader(PassportNfcReader_Factory.newInstance());
    }

    /**
     * module must be set before initialize, because every provider factory there receives it.
     */
    private SessionImpl(NfcReaderComponent componentImpl, ContextModule contextModule)
    {
      this.componentImpl = componentImpl;
      module = new PassportModule();
      initialize(contextModule);
    }

    /**
     * tagReader() builds a whole new PassportNfcReader graph for each NFCTagReader injected.
     */
    private NFCTagReader injectNFCTagReader(NFCTagReader reader)
    {
      NFCTagReader_MembersInjector.inject_tagReader(reader, tagReader());
      return reader;
    }

    @Override
    public void injectTagReader(NFCTagReader reader)
    {
      injectNFCTagReader(reader);
    }

    /**
     * Returns a new BerCodec on each call, so callers never share an instance.
     */
    @Override
    public BerCodec getReaderHelper()
    {
      return new BerCodec();
    }

    private CardApduProcessor injectCardApduProcessor(CardApduProcessor processor)
    {
      CardApduProcessorMembersInjector.injectSecureChannel(processor, secureChannel());
      CardApduProcessorMembersInjector.injectTransceiver(processor, transceiver());
      return processor;
    }

    private BinaryFileReader injectBinaryFileReader(BinaryFileReader fileReader)
    {
      BinaryFileReaderInjector.injectApduProcessor(fileReader, apduProcessor());
      BinaryFileReaderInjector.injectApduUtils(fileReader, apduUtils());
      return fileReader;
    }

    /**
     * Each line calls its factory method again. The reader and the CardApduProcessor it reaches
     * through apduProcessor() therefore get separate transceiver() and secureChannel() calls.
     */
    private PassportNfcReader injectPassportNfcReader(PassportNfcReader nfcReader)
    {
      TagReaderMembersInjector.injectTransceiver(nfcReader, transceiver());
      TagReaderMembersInjector.injectApduProcessor(nfcReader, apduProcessor());
      TagReaderMembersInjector.injectAuthenticator(nfcReader, authenticator());
      TagReaderMembersInjector.injectSecureChannel(nfcReader, secureChannel());
      TagReaderMembersInjector.injectBinaryReader(nfcReader, binaryReader());
      return nfcReader;
    }

    private BinaryFileReader binaryFileReader()
    {
      return injectBinaryFileReader(BinaryFileReaderFactory.newInstance());
    }

    private Authenticator authenticator()
    {
      return BacAuthenticatorProvider.provideAuthenticator(module, bacAuthenticatorProvider.get());
    }

    private ApduUtils apduUtils()
    {
      // Does not use apduUtilsProvider; it wraps a new BerCodec each time.
      return BerCodecProvider.provideApduUtils(module, new BerCodec());
    }

    private BinaryReader binaryReader()
    {
      return BinaryReaderProvider.provideBinaryReader(module, binaryFileReader());
    }

    private Transceiver transceiver()
    {
      return TransceiverProvider.provideTransceiver(module, transportProvider.get());
    }

    private ApduProcessor apduProcessor()
    {
      // Builds a new CardApduProcessor per call. One PassportNfcReader triggers this twice: once
      // directly, and once through binaryReader().
      return ApduProcessorProvider.provideApduProcessor(module, cardApduProcessor());
    }

    private INFCTagReader tagReader()
    {
      return TagReaderProvider.provideTagReader(module, passportNfcReader());
    }

    private SecureChannel secureChannel()
    {
      return SecureChannelProvider.provideSecureChannel(module, secureMessagingProvider.get());
    }

    private CardApduProcessor cardApduProcessor()
    {
      return injectCardApduProcessor(CardApduProcessorFactory.newInstance());
    }
  }
}
