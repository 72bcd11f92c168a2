/*
 * Builds a LicenseOverlayView on request. get() constructs the view from the Context given by one
 * provider, then passes the instance to ReaderModule.injectHelper once for each of the other six
 * providers, together with a value pulled from that provider. All seven providers are fixed at
 * construction and read again on every get(), so each call yields a new view holding whatever the
 * providers return at that moment. create() and newInstance() are static entry points: the first
 * builds the factory, the second builds a bare view with no helpers.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.content.Context;

import com.cyvaren.mobile.sdk.injection.ReaderModule;
import com.cyvaren.mobile.sdk.overlay.ConfigRepository;
import com.cyvaren.mobile.sdk.presentercore.DelegateCore;
import com.cyvaren.mobile.sdk.presentercore.ListenerCore;
import com.cyvaren.mobile.sdk.presentercore.ObserverCore;
import com.cyvaren.mobile.sdk.presentercore.TrackerCore;
import com.cyvaren.mobile.sdk.overlay.ViewHelper;

import javax.inject.Provider;

public final class LicenseOverlayView_Factory implements Provider<LicenseOverlayView> {
    /**
     * Only this provider feeds the view's constructor; the other six are used solely by the
     * injectHelper calls made after construction.
     */
    private final Provider<Context> contextProvider;
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<TrackerCore> trackerCoreProvider;
    private final Provider<ListenerCore> listenerCoreProvider;
    private final Provider<ObserverCore> observerCoreProvider;
    private final Provider<DelegateCore> delegateCoreProvider;
    private final Provider<ViewHelper> viewHelperProvider;

    @Override
    public LicenseOverlayView get() {
        // The view has to exist before any helper can be passed to it, so construction comes
        // first; newInstance calls only the constructor and supplies none of the six helpers.
        LicenseOverlayView instance = newInstance(contextProvider.get());
        // Which injectHelper overload runs is chosen by the argument's static type. The order here
        // (config, tracker, listener, observer, delegate, view helper) is the same as in
        // LicenseOverlayView_MembersInjector.injectMembers.
        ReaderModule.injectHelper(instance, configRepositoryProvider.get());
        ReaderModule.injectHelper(instance, trackerCoreProvider.get());
        ReaderModule.injectHelper(instance, listenerCoreProvider.get());
        ReaderModule.injectHelper(instance, observerCoreProvider.get());
        ReaderModule.injectHelper(instance, delegateCoreProvider.get());
        ReaderModule.injectHelper(instance, viewHelperProvider.get());
        // If any provider throws, get() stops partway and the partly set-up view is never
        // returned.
        return instance;
    }

    public LicenseOverlayView_Factory(Provider<Context> contextProvider, Provider<ConfigRepository> configRepositoryProvider,
                                      Provider<TrackerCore> trackerCoreProvider, Provider<ListenerCore> listenerCoreProvider,
                                      Provider<ObserverCore> observerCoreProvider, Provider<DelegateCore> delegateCoreProvider,
                                      Provider<ViewHelper> viewHelperProvider) {
        this.contextProvider = contextProvider;
        this.configRepositoryProvider = configRepositoryProvider;
        this.trackerCoreProvider = trackerCoreProvider;
        this.listenerCoreProvider = listenerCoreProvider;
        this.observerCoreProvider = observerCoreProvider;
        this.delegateCoreProvider = delegateCoreProvider;
        this.viewHelperProvider = viewHelperProvider;
    }

    /**
     * Does the same as the constructor; no provider is called here, so the first provider use
     * happens on the first get().
     */
    public static LicenseOverlayView_Factory create(Provider<Context> contextProvider,
                                                    Provider<ConfigRepository> configRepositoryProvider,
                                                    Provider<TrackerCore> trackerCoreProvider,
                                                    Provider<ListenerCore> listenerCoreProvider,
                                                    Provider<ObserverCore> observerCoreProvider,
                                                    Provider<DelegateCore> delegateCoreProvider,
                                                    Provider<ViewHelper> viewHelperProvider) {
        return new LicenseOverlayView_Factory(contextProvider, configRepositoryProvider, trackerCoreProvider,
                listenerCoreProvider, observerCoreProvider, delegateCoreProvider, viewHelperProvider);
    }

    /**
     * Builds the view from a Context alone and leaves every injectHelper step to the caller.
     */
    public static LicenseOverlayView newInstance(Context context) {
        return new LicenseOverlayView(context);
    }
}
