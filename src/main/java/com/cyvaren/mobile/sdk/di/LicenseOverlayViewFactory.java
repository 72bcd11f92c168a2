/*
 * Supplies ILicenseOverlayView by pulling a LicenseOverlayView from the wrapped provider and
 * passing it to SdkModule.provideLicenseOverlayView, which returns it as the interface. The module
 * and provider are set once in the constructor and never changed, so every get call uses the same
 * pair.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.kmc.kui.uicontrols.captureanimations.ILicenseOverlayView;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.LicenseOverlayView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LicenseOverlayViewFactory implements Provider<ILicenseOverlayView> {
    private final SdkModule module;

    private final Provider<LicenseOverlayView> provider;

    public LicenseOverlayViewFactory(SdkModule module, Provider<LicenseOverlayView> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ILicenseOverlayView get() {
        // Whether repeated calls return one view or several depends on the inner provider.
        return proxyProvideLicenseOverlayView(module, provider.get());
    }

    public static LicenseOverlayViewFactory create(SdkModule module,
                                                   Provider<LicenseOverlayView> provider) {
        return new LicenseOverlayViewFactory(module, provider);
    }

    public static ILicenseOverlayView proxyProvideLicenseOverlayView(SdkModule instance,
                                                                     LicenseOverlayView impl) {
        return Preconditions.checkNotNullFromProvides(instance.provideLicenseOverlayView(impl));
    }
}
