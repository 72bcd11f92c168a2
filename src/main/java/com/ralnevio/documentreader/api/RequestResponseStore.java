/*
 * Process-wide singleton that keeps, per request id, a CountDownLatch and a RequestResponseData
 * whose command starts at 1. register adds both, the getters look them up, and removeLatch,
 * removeResponse or clear drop them. Both maps are plain HashMaps, and getInstance is not
 * synchronized.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.http.RequestResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Auxiliary class that stores a <strong>CountDownLatch</strong> object for http response synchronization.
 */
class RequestResponseStore {
    private static RequestResponseStore instance;
    private Map latches;
    private Map responses;

    private RequestResponseStore() {
        latches = new HashMap();
        responses = new HashMap();
    }

    static RequestResponseStore getInstance() {
        if (instance == null)
            instance = new RequestResponseStore();
        return instance;
    }

    /**
     * A repeated id replaces both the latch and the response held under it.
     */
    void register(CountDownLatch latch, String requestId) {
        latches.put(requestId, latch);

        RequestResponseData response = new RequestResponseData();
        response.command = 1;
        responses.put(requestId, response);
    }

    void clear() {
        latches.clear();
        responses.clear();
    }

    CountDownLatch getLatch(String requestId) {
        return (CountDownLatch)latches.get(requestId);
    }

    RequestResponseData getResponse(String requestId) {
        return (RequestResponseData)responses.get(requestId);
    }

    void removeLatch(String requestId) {
        latches.remove(requestId);
    }

    void removeResponse(String requestId) {
        responses.remove(requestId);
    }
}
