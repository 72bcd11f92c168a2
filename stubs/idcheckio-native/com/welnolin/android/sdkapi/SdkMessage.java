// Stand-in for a message read from a capture-core pipe (libidcheckiosdk, not served by the registry).
package com.welnolin.android.sdkapi;

/** One message: its bytes and when it was sent (core time, see SdkApi.getTime). */
public class SdkMessage {
    private final byte[] data;
    private final long sendDate;

    public SdkMessage(byte[] data, long sendDate) {
        this.data = data;
        this.sendDate = sendDate;
    }

    public byte[] getData() {
        return data;
    }

    public long getSendDate() {
        return sendDate;
    }

    /** Releases the message; the stand-in holds nothing native. */
    public void close() {
    }
}
