package com.ralnevio.common.http;

import com.ralnevio.core.RequestResponse;

import java.nio.charset.StandardCharsets;

/**
 * The Java side's copy of a core request or answer (command, JSON as UTF-8 bytes, buffer). It is
 * converted from and to the core's own RequestResponse.
 */
public class RequestResponseData {
    public int command;
    public byte[] json;
    public byte[] buffer;

    public RequestResponseData() {
    }

    public RequestResponseData(int command, byte[] json, byte[] buffer) {
        this.command = command;
        this.json = json;
        this.buffer = buffer;
    }

    /**
     * The JSON as text; null when there is none.
     */
    public String getJsonString() {
        return json != null ? new String(json, StandardCharsets.UTF_8) : null;
    }

    public void fromObject(Object object) {
        if (!(object instanceof RequestResponse)) return;
        RequestResponse request = (RequestResponse) object;
        command = request.command;
        json = request.json;
        buffer = request.buffer;
    }

    public Object toObject() {
        RequestResponse response = new RequestResponse();
        response.command = command;
        response.json = json;
        response.buffer = buffer;
        return response;
    }
}
