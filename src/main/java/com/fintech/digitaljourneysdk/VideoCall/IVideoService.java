package com.fintech.digitaljourneysdk.VideoCall;

/**
 * What VideoCallFragment asks of its host (the video call bridge): the session credentials, and
 * the reports of the call's progress.
 */
public interface IVideoService {
    /**
     * The OpenTok api key, session id and token, or null while the page has not sent them yet.
     */
    VideoConnectionParams getCredentials();

    /** The own stream is published under this connection id. */
    void sessionConnected(String connectionId);

    /** A status code of the call (0 to 7, as VideoCallFragment numbers its events). */
    void videoStatus(int status);

    /** Camera or microphone permission was refused; the call cannot start. */
    void permissionDenied();
}
