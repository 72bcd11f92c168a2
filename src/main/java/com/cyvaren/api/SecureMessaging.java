package com.cyvaren.api;

import com.cyvaren.bacauth.ApduCommand;
import com.cyvaren.bacauth.ApduResponse;

/**
 * ICAO 9303 secure messaging: wraps commands and unwraps responses with the session keys
 * (ApduSource).
 */
public interface SecureMessaging {
    boolean hasKeys();

    /** Sets KSenc, KSmac and the send sequence counter; nulls end secure messaging. */
    void setKeys(byte[] ksEnc, byte[] ksMac, byte[] ssc);

    ApduCommand protect(ApduCommand cmd);

    ApduResponse unprotect(ApduResponse response);
}
