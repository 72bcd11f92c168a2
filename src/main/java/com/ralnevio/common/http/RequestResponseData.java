package com.ralnevio.common.http;

import com.ralnevio.core.RequestResponse;

import java.nio.charset.StandardCharsets;

/**
 * The Java side's copy of a core request or answer (command, JSON text, buffer). It is converted
 * from and to the core's own RequestResponse.
 */
public class RequestResponseData {
    public int command;
    public String json;
    public byte[] buffer;

    public RequestResponseData() {
    }

    public RequestResponseData(int command, String json, byte[] buffer) {
        this.command = command;
        this.json = json;
        this.buffer = buffer;
    }

    /**
     * The JSON text; a request that carries its JSON in the buffer gives the buffer as UTF-8.
     */
    public String getJsonString() {
        if (json != null) return json;
        return buffer != null ? new String(buffer, StandardCharsets.UTF_8) : null;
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
