/*
 * Binds each SDK interface to its concrete passport-reading class so an injector can resolve a
 * request for the interface. Every method returns the argument it is given unchanged. The method
 * names do not match the types they bind; for example, provideDocumentVerifier yields an ApduUtils
 * backed by a BerCodec.
 */
package com.cyvaren.bacauth;

import com.cyvaren.nfc.INFCTagReader;
import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.Authenticator;
import com.cyvaren.api.ApduProcessor;
import com.cyvaren.api.SecureChannel;
import com.cyvaren.api.SecureMessaging;
import com.cyvaren.api.CipherEngine;

public class PassportModule {
    public Authenticator provideDataGroupReader(BacAuthenticator authenticator) {
        return authenticator;
    }

    public ApduUtils provideDocumentVerifier(BerCodec codec) {
        return codec;
    }

    public SecureChannel provideReadCommandSender(BinaryFileReader fileReader) {
        return fileReader;
    }

    public CipherEngine provideKeyStore(DesCipher cipher) {
        return cipher;
    }

    public ApduProcessor provideIsoDepSession(IsoDepTagTransport transport) {
        return transport;
    }

    public ApduTransceiver provideApduSender(CardApduProcessor apduProcessor) {
        return apduProcessor;
    }

    public SecureMessaging provideSecurityManager(ApduSource secureMessaging) {
        return secureMessaging;
    }

    /**
     * The INFCTagReader handed out here is the class that drives the NFC read and the certificate
     * check.
     */
    public INFCTagReader provideTagReader(PassportNfcReader reader) {
        return reader;
    }
}
