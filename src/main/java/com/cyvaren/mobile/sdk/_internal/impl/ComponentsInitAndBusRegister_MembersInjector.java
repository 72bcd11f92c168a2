/*
 * Dagger members injector that fills each injected field of ComponentsInitAndBusRegister from its
 * own Provider. The providers are captured once at construction, through create or the
 * constructor. Each later injection asks every provider for a value again and writes it into the
 * target through the static setters. The class keeps no other state, so one injector can serve
 * many target instances.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.impl.camera.focus.FocusStatistics;
import com.cyvaren.mobile.sdk.appstats.StatsSubscribers;
import com.cyvaren.mobile.sdk.config.EventDispatcher;
import com.cyvaren.mobile.sdk.config.ImageCaptureController;
import com.cyvaren.mobile.sdk.config.OrientationTracker;
import com.cyvaren.mobile.sdk.view.OverlayView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComponentsInitAndBusRegister_MembersInjector implements MembersInjector {
    /**
     * Each injected field has one provider, held for the injector's life. None is checked for null
     * here, so a null provider fails with a NullPointerException only when injectFields calls its
     * get.
     */
    private final Provider<ImageCaptureController> settingsProvider;
    private final Provider<EventDispatcher> sessionProvider;
    private final Provider<OrientationTracker> cameraConfigProvider;
    private final Provider<StatsSubscribers> imageStoreProvider;
    private final Provider<com.cyvaren.mobile.sdk.analytics.OrientationTracker> eventTrackerProvider;
    private final Provider<OverlayView> overlayViewProvider;
    private final Provider<FocusStatistics> focusStatisticsProvider;

    /**
     * Static factory that passes its seven providers, in the same order, to the public
     * constructor, adding no checks or caching.
     */
    public static MembersInjector create(Provider<ImageCaptureController> settingsProvider,
                                                  Provider<EventDispatcher> sessionProvider,
                                                  Provider<OrientationTracker> cameraConfigProvider,
                                                  Provider<StatsSubscribers> imageStoreProvider,
                                                  Provider<com.cyvaren.mobile.sdk.analytics.OrientationTracker> eventTrackerProvider,
                                                  Provider<OverlayView> overlayViewProvider,
                                                  Provider<FocusStatistics> focusStatisticsProvider) {
        return new ComponentsInitAndBusRegister_MembersInjector(settingsProvider,
                                                                sessionProvider,
                                                                cameraConfigProvider,
                                                                imageStoreProvider,
                                                                eventTrackerProvider,
                                                                overlayViewProvider,
                                                                focusStatisticsProvider);
    }

    /**
     * Pulls a value from each provider in a fixed order, settings first and focusStatistics last,
     * and assigns each value at once. If a get throws, the fields before it are already set and
     * the fields after it stay as they were.
     */
    public void injectFields(ComponentsInitAndBusRegister instance) {
        setSettings(instance, settingsProvider.get());
        setSession(instance, sessionProvider.get());
        setCameraConfig(instance, cameraConfigProvider.get());
        setImageStore(instance, imageStoreProvider.get());
        setEventTracker(instance, eventTrackerProvider.get());
        setOverlayView(instance, overlayViewProvider.get());
        setFocusStatistics(instance, focusStatisticsProvider.get());
    }

    /**
     * The setters are public and static so a single field can be assigned without an injector, for
     * example from a test. Each one writes straight into the package-private field with no null
     * check.
     */
    public static void setSettings(ComponentsInitAndBusRegister instance, ImageCaptureController settings) {
        instance.settings = settings;
    }

    public static void setSession(ComponentsInitAndBusRegister instance, EventDispatcher session) {
        instance.session = session;
    }

    public static void setCameraConfig(ComponentsInitAndBusRegister instance, OrientationTracker cameraConfig) {
        instance.cameraConfig = cameraConfig;
    }

    public static void setImageStore(ComponentsInitAndBusRegister instance, StatsSubscribers imageStore) {
        instance.imageStore = imageStore;
    }

    /**
     * The analytics OrientationTracker is written out in full because the config
     * OrientationTracker is imported under the short name.
     */
    public static void setEventTracker(ComponentsInitAndBusRegister instance,
                                       com.cyvaren.mobile.sdk.analytics.OrientationTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void setOverlayView(ComponentsInitAndBusRegister instance, OverlayView overlayView) {
        instance.overlayView = overlayView;
    }

    public static void setFocusStatistics(ComponentsInitAndBusRegister instance, FocusStatistics focusStatistics) {
        instance.focusStatistics = focusStatistics;
    }

    /**
     * Only stores the providers, and no value is requested until injectFields runs.
     */
    public ComponentsInitAndBusRegister_MembersInjector(Provider<ImageCaptureController> settingsProvider,
                                                        Provider<EventDispatcher> sessionProvider,
                                                        Provider<OrientationTracker> cameraConfigProvider,
                                                        Provider<StatsSubscribers> imageStoreProvider,
                                                        Provider<com.cyvaren.mobile.sdk.analytics.OrientationTracker> eventTrackerProvider,
                                                        Provider<OverlayView> overlayViewProvider,
                                                        Provider<FocusStatistics> focusStatisticsProvider) {
        this.settingsProvider = settingsProvider;
        this.sessionProvider = sessionProvider;
        this.cameraConfigProvider = cameraConfigProvider;
        this.imageStoreProvider = imageStoreProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.overlayViewProvider = overlayViewProvider;
        this.focusStatisticsProvider = focusStatisticsProvider;
    }

    /**
     * Takes Object because the class implements the raw MembersInjector type. Any argument that is
     * not a ComponentsInitAndBusRegister fails the cast with a ClassCastException before any field
     * is set.
     */
    @Override
    public void injectMembers(Object instance) {
        injectFields((ComponentsInitAndBusRegister) instance);
    }
}
