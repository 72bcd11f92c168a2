package com.cyvaren.mobile.sdk.workflow;

import bolts.CancellationToken;

/** Runs a payload through its listeners. */
public interface Dispatcher {
    void addListeners(Listener... listeners);

    void dispatch(Object payload, CancellationToken token);
}
