package com.cyvaren.bacauth;

import com.cyvaren.nfc.INFCTagReader;
import com.cyvaren.nfccore.ApduSender;
import com.cyvaren.nfccore.DataCodec;
import com.cyvaren.nfccore.DataGroupReader;
import com.cyvaren.nfccore.IsoDepSession;
import com.cyvaren.nfccore.ReadCommandSender;
import com.cyvaren.nfccore.SecurityContext;
import com.cyvaren.nfccore.SymmetricCipher;

public class PassportModule {
    public DataGroupReader provideDataGroupReader(BacAuthenticator authenticator) {
        return authenticator;
    }

    public DataCodec provideDocumentVerifier(BerCodec codec) {
        return codec;
    }

    public ReadCommandSender provideReadCommandSender(BinaryFileReader fileReader) {
        return fileReader;
    }

    public SymmetricCipher provideKeyStore(DesCipher cipher) {
        return cipher;
    }

    public IsoDepSession provideIsoDepSession(IsoDepTagTransport transport) {
        return transport;
    }

    public ApduSender provideApduSender(CardApduProcessor apduProcessor) {
        return apduProcessor;
    }

    public SecurityContext provideSecurityManager(SecureMessaging secureMessaging) {
        return secureMessaging;
    }

    public INFCTagReader provideTagReader(PassportNfcReader reader) {
        return reader;
    }
}
