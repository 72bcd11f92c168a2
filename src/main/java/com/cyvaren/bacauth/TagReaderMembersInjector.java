/*
 * Fills five dependencies of an already-built PassportNfcReader: the APDU processor, transceiver,
 * authenticator, secure messaging and secure channel. Each is taken from its own provider when
 * injectMembers runs and written through a static setter straight into a package-visible field.
 * The reader's field names do not match the interface types they hold, so the setters below are
 * the only record of which value goes where.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.api.SecureMessaging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagReaderMembersInjector implements MembersInjector<PassportNfcReader> {
    private final Provider<ApduProcessor> processorProvider;
    private final Provider<ApduTransceiver> transceiverProvider;
    private final Provider<Authenticator> authenticatorProvider;
    private final Provider<SecureMessaging> sessionProvider;
    private final Provider<SecureChannel> secureChannelProvider;

    public TagReaderMembersInjector(final Provider<ApduProcessor> apduProcessorProvider, final Provider<ApduTransceiver> transceiverProvider, final Provider<Authenticator> authenticatorProvider, final Provider<SecureMessaging> sessionProvider, final Provider<SecureChannel> secureChannelProvider) {
        super();
        this.processorProvider = apduProcessorProvider;
        this.transceiverProvider = transceiverProvider;
        this.authenticatorProvider = authenticatorProvider;
        this.sessionProvider = sessionProvider;
        this.secureChannelProvider = secureChannelProvider;
    }

    public static MembersInjector<PassportNfcReader> create(final Provider<ApduProcessor> apduProcessorProvider, final Provider<ApduTransceiver> transceiverProvider, final Provider<Authenticator> authenticatorProvider, final Provider<SecureMessaging> sessionProvider, final Provider<SecureChannel> secureChannelProvider) {
        return new TagReaderMembersInjector(apduProcessorProvider, transceiverProvider, authenticatorProvider, sessionProvider, secureChannelProvider);
    }

    @Override
    public void injectMembers(final PassportNfcReader tagReader) {
        injectFields(tagReader);
    }

    /**
     * Each provider is asked once per injection in this fixed order, and the values are stored
     * without null checks. The reader's fields are all set only after this method returns.
     */
    public void injectFields(final PassportNfcReader tagReader) {
        setProcessor(tagReader, this.processorProvider.get());
        setTransceiver(tagReader, this.transceiverProvider.get());
        setAuthenticator(tagReader, this.authenticatorProvider.get());
        setSession(tagReader, this.sessionProvider.get());
        setSecureChannel(tagReader, this.secureChannelProvider.get());
    }

    /**
     * The ApduProcessor is stored in the reader's isoDepSession field.
     */
    public static void setProcessor(final PassportNfcReader passportNfcReader, final ApduProcessor apduProcessor) {
        passportNfcReader.isoDepSession = apduProcessor;
    }

    /**
     * The ApduTransceiver is stored in the field named apduSender.
     */
    public static void setTransceiver(final PassportNfcReader passportNfcReader, final ApduTransceiver apduTransceiver) {
        passportNfcReader.apduSender = apduTransceiver;
    }

    /**
     * The Authenticator, such as BacAuthenticator, is stored in the field named dataGroupReader.
     */
    public static void setAuthenticator(final PassportNfcReader passportNfcReader, final Authenticator authenticator) {
        passportNfcReader.dataGroupReader = authenticator;
    }

    /**
     * The SecureMessaging value is stored in the field named securityManager.
     */
    public static void setSession(final PassportNfcReader passportNfcReader, final SecureMessaging secureMessaging) {
        passportNfcReader.securityManager = secureMessaging;
    }

    /**
     * The SecureChannel is stored in the field named readCommandSender.
     */
    public static void setSecureChannel(final PassportNfcReader passportNfcReader, final SecureChannel secureChannel) {
        passportNfcReader.readCommandSender = secureChannel;
    }
}
