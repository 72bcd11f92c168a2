/*
 * Wraps the meta block carrying a liveness check's status.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessCheckResponse {
    public LivenessCheckMeta meta;
}
