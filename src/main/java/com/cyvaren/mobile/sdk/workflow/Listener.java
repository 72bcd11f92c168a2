package com.cyvaren.mobile.sdk.workflow;

import bolts.CancellationToken;

/** A stage of the extraction workflow: handles a request unless the token says it was cancelled. */
public interface Listener {
    void onRequest(Object request, CancellationToken token);
}
