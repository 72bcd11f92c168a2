package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * A request from the native core to the Java side, or its answer: a command code, a JSON text
 * (UTF-8 bytes) and a binary buffer.
 */
@Keep
public class RequestResponse {
    public int command;
    public byte[] json;
    public byte[] buffer;

    public RequestResponse() {
    }
}
