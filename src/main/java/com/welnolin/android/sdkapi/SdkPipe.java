package com.welnolin.android.sdkapi;

import com.welnolin.android.etrace.utils.exceptions.NativeException;

/**
 * Wraps a native handle held in native_obj. A handle of 0 means there is nothing to close, so
 * finalize only calls close when native_obj is not 0.
 */
public class SdkPipe {

    private long native_obj;
    protected SdkPipe(long native_obj) {
        if (native_obj == 0) {
            return;
        }

        this.native_obj = native_obj;
    }

    public native void publish(String topic, byte[] message) throws NativeException;

    public native com.welnolin.android.sdkapi.SdkMessage receive() throws NativeException;

    public native void close() throws NativeException;

    @Override
    public void finalize() {
        if (native_obj != 0) {
            System.err.println("W: SdkPipe not closed");
            try {
                close();
            } catch (NativeException e) {
                System.err.println("E: calling close from SdkPipe.finalize: " + e);
            }
        }
    }
}
