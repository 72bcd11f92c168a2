package com.cyvaren.mobile.sdk.overlay;

import javax.inject.Inject;

/** The overlay the graph injects into a selfie capture experience; no caller uses a member of it. */
public class ProviderModule {
    @Inject
    public ProviderModule() {
    }
}
