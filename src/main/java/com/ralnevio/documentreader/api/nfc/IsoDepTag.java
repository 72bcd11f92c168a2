/*
 * Wraps an Android IsoDep tag so the reader can connect, set its timeout and exchange APDUs
 * through the shared tag interface. Failures from IsoDep are logged and swallowed: connect returns
 * quietly, a failed send returns null and the timeout getter returns 0. A positive timeout given
 * to the constructor is applied once and then fixed, so later setTransceiveTimeout calls leave it
 * alone.
 */
package com.ralnevio.documentreader.api.nfc;

import android.annotation.SuppressLint;
import android.nfc.tech.IsoDep;

import androidx.annotation.Keep;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.HexUtils;

import java.io.IOException;

@Keep
@SuppressLint("MissingPermission")
public class IsoDepTag implements IUniversalNfcTag {
    private final IsoDep tag;
    private final boolean isTimeoutSetUp;

    /**
     * timeout is in seconds and cut to whole milliseconds: 1.5 becomes 1500. Zero or negative
     * keeps IsoDep's own timeout and lets setTransceiveTimeout change it later.
     */
    public IsoDepTag(final IsoDep isoDep, final float timeout) {
        this.tag = isoDep;
        if (timeout > 0) {
            DocumentReader.getInstance().logger.log("Set up default timeout to: " + timeout);
            isoDep.setTimeout((int) (timeout * 1000));
            this.isTimeoutSetUp = true;
        } else {
            this.isTimeoutSetUp = false;
        }
    }

    public IsoDepTag(final IsoDep isoDep) {
        this.tag = isoDep;
        this.isTimeoutSetUp = false;
    }

    @Override
    public void connect() {
        DocumentReader.getInstance().logger.log("Connect to IsoDep");
        try {
            // An already connected tag needs nothing more; a SecurityException here also ends the
            // call without connecting.
            if (this.tag.isConnected())
                return;
        } catch (SecurityException e) {
            DocumentReader.getInstance().logger.error(e);
            return;
        }
        DocumentReader.getInstance().logger.log("Try to connect to IsoDep");
        try {
            this.tag.connect();
        } catch (IOException | SecurityException e) {
            DocumentReader.getInstance().logger.error(e);
        }
    }

    @Override
    public int getTransceiveTimeout() {
        DocumentReader.getInstance().logger.log("get transceive timeout");
        try {
            return this.tag.getTimeout();
        } catch (SecurityException e) {
            DocumentReader.getInstance().logger.error(e);
        }
        return 0;
    }

    @Override
    public byte[] sendApduCommand(byte[] bytes) {
        DocumentReader.getInstance().logger.log("APDU to TAG: " + HexUtils.bytesToHex(bytes));
        byte[] data = null;
        long start = System.currentTimeMillis();
        try {
            // data stays null on IOException or SecurityException, and the log line still reports
            // the elapsed time.
            data = this.tag.transceive(bytes);
        } catch (IOException | SecurityException e) {
            DocumentReader.getInstance().logger.error(e);
        }
        DocumentReader.getInstance().logger.log("APDU to CORE (" + (System.currentTimeMillis() - start) + " ms): " + HexUtils.bytesToHex(data));
        return data;
    }

    @Override
    public void setTransceiveTimeout(int i) {
        DocumentReader.getInstance().logger.log("Set timeout of transceive: " + i);
        // A timeout fixed by the constructor wins over any value passed here.
        if (this.isTimeoutSetUp) {
            DocumentReader.getInstance().logger.log("Timeout already set");
            return;
        }
        try {
            this.tag.setTimeout(i);
        } catch (SecurityException e) {
            DocumentReader.getInstance().logger.error(e);
        }
    }
}
