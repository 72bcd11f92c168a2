package com.ralnevio.documentreader.api.nfc;

/**
 * A chip the core reads through APDU commands: an NFC IsoDep tag or a Bluetooth reader.
 */
public interface IUniversalNfcTag {
    void connect();

    int getTransceiveTimeout();

    void setTransceiveTimeout(int timeout);

    /**
     * The chip's answer to one command; null when the exchange failed.
     */
    byte[] sendApduCommand(byte[] command);
}
