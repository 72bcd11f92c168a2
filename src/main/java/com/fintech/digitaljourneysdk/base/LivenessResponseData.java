/*
 * Carries a single session token string from a liveness response.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessResponseData {
    public String sessionToken;
}
