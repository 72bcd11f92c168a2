/*
 * Holds the apiKey, sessionId and token that startConnect uses to open a call.
 */
package com.fintech.digitaljourneysdk.VideoCall;

public class VideoConnectionParams {
    public String apiKey;
    public String sessionId;
    public String token;
    public String videoStatus;
}
