/*
 * Holds seven collaborators that Dagger fills through its generated members injector, because the
 * class declares no constructor or setters of its own. The fields stay package-private so that the
 * injector, which is in the same package, can assign them directly.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.impl.camera.focus.FocusStatistics;
import com.cyvaren.mobile.sdk.annotations.ScopeMarker;
import com.cyvaren.mobile.sdk.appstats.StatsSubscribers;
import com.cyvaren.mobile.sdk.config.EventDispatcher;
import com.cyvaren.mobile.sdk.config.ImageCaptureController;
import com.cyvaren.mobile.sdk.config.OrientationTracker;
import com.cyvaren.mobile.sdk.view.OverlayView;

import javax.inject.Inject;

@ScopeMarker
public class ComponentsInitAndBusRegister {
    @Inject
    ImageCaptureController settings;
    @Inject
    EventDispatcher session;
    @Inject
    OrientationTracker cameraConfig;

    @Inject
    StatsSubscribers imageStore;
    /**
     * This name is fully qualified because OrientationTracker from the config package is already
     * imported.
     */
    @Inject
    com.cyvaren.mobile.sdk.analytics.OrientationTracker eventTracker;

    @Inject
    OverlayView overlayView;

    @Inject
    FocusStatistics focusStatistics;
}
