/*
 * Completes a LicenseOverlayView that has already been constructed by pulling one value from each
 * of six providers and passing it, with the view, to ReaderModule.injectHelper. It repeats the
 * post-construction half of LicenseOverlayView_Factory.get(), using the same six provider types in
 * the same order, but holds no Context provider because it never creates the view. Providers are
 * kept from construction and read on every injectMembers call, so injecting the same view twice
 * gives it a second set of values.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.mobile.sdk.injection.ReaderModule;
import com.cyvaren.mobile.sdk.overlay.ConfigRepository;
import com.cyvaren.mobile.sdk.presentercore.DelegateCore;
import com.cyvaren.mobile.sdk.presentercore.ListenerCore;
import com.cyvaren.mobile.sdk.presentercore.ObserverCore;
import com.cyvaren.mobile.sdk.presentercore.TrackerCore;
import com.cyvaren.mobile.sdk.overlay.ViewHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LicenseOverlayView_MembersInjector implements MembersInjector<LicenseOverlayView> {
    /**
     * There is no Context provider here, unlike the factory; creating the view is up to the
     * caller.
     */
    private final Provider<ConfigRepository> configRepositoryProvider;
    private final Provider<TrackerCore> trackerCoreProvider;
    private final Provider<ListenerCore> listenerCoreProvider;
    private final Provider<ObserverCore> observerCoreProvider;
    private final Provider<DelegateCore> delegateCoreProvider;
    private final Provider<ViewHelper> viewHelperProvider;

    @Override
    public void injectMembers(LicenseOverlayView instance) {
        // If a provider throws partway through, the view keeps only the helpers passed before that
        // call.
        ReaderModule.injectHelper(instance, configRepositoryProvider.get());
        ReaderModule.injectHelper(instance, trackerCoreProvider.get());
        ReaderModule.injectHelper(instance, listenerCoreProvider.get());
        ReaderModule.injectHelper(instance, observerCoreProvider.get());
        ReaderModule.injectHelper(instance, delegateCoreProvider.get());
        ReaderModule.injectHelper(instance, viewHelperProvider.get());
    }

    public LicenseOverlayView_MembersInjector(Provider<ConfigRepository> configRepositoryProvider,
                                              Provider<TrackerCore> trackerCoreProvider,
                                              Provider<ListenerCore> listenerCoreProvider,
                                              Provider<ObserverCore> observerCoreProvider,
                                              Provider<DelegateCore> delegateCoreProvider,
                                              Provider<ViewHelper> viewHelperProvider) {
        this.configRepositoryProvider = configRepositoryProvider;
        this.trackerCoreProvider = trackerCoreProvider;
        this.listenerCoreProvider = listenerCoreProvider;
        this.observerCoreProvider = observerCoreProvider;
        this.delegateCoreProvider = delegateCoreProvider;
        this.viewHelperProvider = viewHelperProvider;
    }

    /**
     * Returns the MembersInjector interface type; no provider is read until injectMembers runs.
     */
    public static MembersInjector<LicenseOverlayView> create(Provider<ConfigRepository> configRepositoryProvider,
                                               Provider<TrackerCore> trackerCoreProvider,
                                               Provider<ListenerCore> listenerCoreProvider,
                                               Provider<ObserverCore> observerCoreProvider,
                                               Provider<DelegateCore> delegateCoreProvider,
                                               Provider<ViewHelper> viewHelperProvider) {
        return new LicenseOverlayView_MembersInjector(configRepositoryProvider, trackerCoreProvider, listenerCoreProvider,
                observerCoreProvider, delegateCoreProvider, viewHelperProvider);
    }
}
