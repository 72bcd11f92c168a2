/*
 * Wraps the data block of a liveness response holding a session token.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessResponse {
    public LivenessResponseData data;
}
