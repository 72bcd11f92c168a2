package com.cyvaren.mobile.sdk.overlay;

import javax.inject.Inject;

/** One of the six collaborators the graph injects into a LicenseOverlayView; no caller uses a member of it. */
public class ConfigRepository {
    @Inject
    public ConfigRepository() {
    }
}
