package com.cyvaren.api;

import com.cyvaren.nfc.data.NFCTagParameters;

import java.util.List;

/**
 * Basic Access Control: authenticates with the MRZ data of the parameters and returns KSenc,
 * KSmac and the send sequence counter (BacAuthenticator).
 */
public interface Authenticator {
    List<byte[]> authenticate();

    void setParameters(NFCTagParameters parameters);
}
