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

    int getTimeout2();

    void setTimeout2(int timeout);

    int getMaxTransceiveLength2();

    IsoDep getTag();

    boolean isReleased();

    void release();

    boolean isConnected();
}
