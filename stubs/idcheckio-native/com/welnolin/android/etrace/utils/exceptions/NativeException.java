// Stand-in for the native capture core's JNI exception (libidcheckiosdk, not served by the registry).
package com.welnolin.android.etrace.utils.exceptions;

/** Thrown by a call into the capture core that failed, or by a pipe that was closed. */
public class NativeException extends Exception {
    public NativeException(String message) {
        super(message);
    }
}
