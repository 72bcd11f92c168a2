/*
 * Sends APDU commands over a BLE link and blocks the calling thread until the reply arrives, for
 * up to 15 seconds per command. Each command gets a fresh latch that the reply listener counts
 * down. cancel releases whichever latch is current and makes sends return null until connect
 * clears the flag.
 */
package com.ralnevio.documentreader.api.nfc;

import com.ralnevio.common.ble.BLEWrapper;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.HexUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BleNfcTag implements IUniversalNfcTag {
    /**
     * Always the latch of the latest send, so cancel can wake a thread blocked on it.
     */
    private volatile CountDownLatch responseLatch;
    private final BLEWrapper bleWrapper;
    private volatile boolean cancelled = false;

    public BleNfcTag(BLEWrapper bleWrapper) {
        this.responseLatch = new CountDownLatch(1);
        this.bleWrapper = bleWrapper;
    }

    public void cancel() {
        cancelled = true;
        responseLatch.countDown();
    }

    @Override
    public void connect() {
        cancelled = false;
    }

    /**
     * No timeout is kept: the getter reports 0 and the setter ignores its value, since every
     * command waits the fixed 15 seconds.
     */
    @Override
    public int getTransceiveTimeout() {
        return 0;
    }

    @Override
    public void setTransceiveTimeout(final int timeout) {

    }

    @Override
    public byte[] sendApduCommand(final byte[] cmd) {
        DocumentReader.getInstance().logger.log("Command to BLE: " + HexUtils.bytesToHex(cmd));
        if (cancelled) return null;
        // A one-slot holder lets the listener hand the reply back; it starts as a one-byte array,
        // which is what a null bleWrapper or an unanswered command returns.
        final byte[][] responseHolder = new byte[1][1];
        long start = System.currentTimeMillis();
        if (bleWrapper == null) {
            return responseHolder[0];
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // Published before transmitting, with cancelled checked again after, so a cancel landing
        // in between yields null instead of a wait.
        responseLatch = latch;
        if (cancelled) return null;
        bleWrapper.transmitApdu(cmd, new BLEWrapper.ApduResponseListener() {
            @Override
            public void onResponse(final byte[] response) {
                DocumentReader.getInstance().logger.log("Response from BLE: " + HexUtils.bytesToHex(response));
                responseHolder[0] = response;
                bleWrapper.removeApduListener();
                latch.countDown();
            }
        });
        try {
            // The boolean result is ignored: after 15 seconds without a reply the holder's initial
            // array is returned.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            DocumentReader.getInstance().logger.warning(e);
            // Restores the interrupt flag for the caller and returns null.
            Thread.currentThread().interrupt();
            return null;
        }
        DocumentReader.getInstance().logger.log("APDU to CORE (" + (System.currentTimeMillis() - start) + " ms): " + HexUtils.bytesToHex(responseHolder[0]));
        // A cancel that woke the latch makes the result null even if a reply arrived.
        return !cancelled ? responseHolder[0] : null;
    }
}
