/*
 * Response holder pairing a success flag with a parsed liveness check result.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessCheckActionResponse {
    public boolean IsSuccess;
    public LivenessCheckResponse Response;
}
