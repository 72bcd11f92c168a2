package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.kmc.kui.uicontrols.captureanimations.LicenseOverlayView;
import com.cyvaren.mobile.sdk.overlay.ConfigRepository;
import com.cyvaren.mobile.sdk.presentercore.DelegateCore;
import com.cyvaren.mobile.sdk.presentercore.ListenerCore;
import com.cyvaren.mobile.sdk.presentercore.ObserverCore;
import com.cyvaren.mobile.sdk.presentercore.TrackerCore;
import com.cyvaren.mobile.sdk.overlay.ViewHelper;

/** Sets the collaborators of a LicenseOverlayView, one overload per collaborator type. */
public final class ReaderModule {
    private ReaderModule() {
    }

    public static void injectHelper(LicenseOverlayView instance, ConfigRepository helper) {
        instance.configRepository = helper;
    }

    public static void injectHelper(LicenseOverlayView instance, TrackerCore helper) {
        instance.trackerCore = helper;
    }

    public static void injectHelper(LicenseOverlayView instance, ListenerCore helper) {
        instance.listenerCore = helper;
    }

    public static void injectHelper(LicenseOverlayView instance, ObserverCore helper) {
        instance.observerCore = helper;
    }

    public static void injectHelper(LicenseOverlayView instance, DelegateCore helper) {
        instance.delegateCore = helper;
    }

    public static void injectHelper(LicenseOverlayView instance, ViewHelper helper) {
        instance.viewHelper = helper;
    }
}
