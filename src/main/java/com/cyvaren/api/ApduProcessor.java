package com.cyvaren.api;

import android.nfc.tech.IsoDep;

import com.cyvaren.bacauth.ApduCommand;
import com.cyvaren.bacauth.ApduResponse;

import java.io.IOException;

/**
 * The transport to the chip: sends one command APDU and returns the response (IsoDepTagTransport).
 */
public interface ApduProcessor {
    ApduResponse transceive(ApduCommand cmd) throws IOException;

    void setTag(IsoDep tag);

    void ensureConnected();

    void close();

    int getTimeout();

    void setTimeout(int timeout);

    int getMaxTransceiveLength();

    IsoDep getTag();

    boolean isReleased();

    void release();

    boolean isConnected();
}
