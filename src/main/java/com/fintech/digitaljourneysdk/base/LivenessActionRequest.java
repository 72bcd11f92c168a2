/*
 * Request payload pairing liveness scan parameters with a user-agent string.
 */
package com.fintech.digitaljourneysdk.base;

public class LivenessActionRequest {
    public LivenessParameters parameters;
    public String userAgentString;
}
