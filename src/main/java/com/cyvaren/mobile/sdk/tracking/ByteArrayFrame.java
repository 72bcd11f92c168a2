package com.cyvaren.mobile.sdk.tracking;

/** A tracking frame that holds raw preview bytes in an android.graphics.ImageFormat. */
public class ByteArrayFrame extends TrackingFrame {
    private final byte[] data;
    private final int format;

    public ByteArrayFrame(byte[] data, int format, int width, int height) {
        super(width, height);
        this.data = data;
        this.format = format;
    }

    public byte[] getData() {
        return data;
    }

    public int getFormat() {
        return format;
    }
}
