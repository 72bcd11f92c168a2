package com.cyvaren.api;

import com.cyvaren.bacauth.ApduCommand;
import com.cyvaren.bacauth.ApduResponse;

/**
 * ISO 7816-4 commands to the chip, through secure messaging once it has keys (CardApduProcessor).
 */
public interface ApduTransceiver {
    ApduResponse selectFile(byte p1, byte p2, byte[] data, byte le, boolean expectResponse);

    ApduResponse readBinary(byte[] offset, byte le, boolean expectResponse);

    ApduResponse getChallenge();

    ApduResponse internalAuthenticate(byte[] data);

    ApduResponse sendCommand(ApduCommand command, String msg);
}
