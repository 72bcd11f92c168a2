/*
 * Supplies IJsonExactionHelper for the RTTI path. It takes an RttiJsonExactionHelper from its
 * provider and returns the interface view produced by
 * PassportCaptureModule.getIJsonExactionHelperRtti, checked for null.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIJsonExactionHelperRttiFactory implements Provider<IJsonExactionHelper> {
    private final PassportCaptureModule module;
    private final Provider<RttiJsonExactionHelper> rttiJsonExactionHelperProvider;

    @Override
    public IJsonExactionHelper get() {
        // The helper is requested from its provider on every get, so whether helpers are shared
        // follows that provider's scope.
        return getIJsonExactionHelperRtti(this.module, this.rttiJsonExactionHelperProvider.get());
    }

    public PassportCaptureModule_GetIJsonExactionHelperRttiFactory(PassportCaptureModule module, Provider<RttiJsonExactionHelper> rttiJsonExactionHelperProvider) {
        this.module = module;
        this.rttiJsonExactionHelperProvider = rttiJsonExactionHelperProvider;
    }

    public static PassportCaptureModule_GetIJsonExactionHelperRttiFactory create(PassportCaptureModule module, Provider<RttiJsonExactionHelper> rttiJsonExactionHelperProvider) {
        return new PassportCaptureModule_GetIJsonExactionHelperRttiFactory(module, rttiJsonExactionHelperProvider);
    }

    /**
     * Usable directly with a module and helper, without a provider; the module's return value goes
     * through checkNotNullFromProvides, which throws NullPointerException on null and otherwise
     * returns it unchanged.
     */
    public static IJsonExactionHelper getIJsonExactionHelperRtti(PassportCaptureModule instance, RttiJsonExactionHelper rttiJsonExactionHelper) {
        return (IJsonExactionHelper) Preconditions.checkNotNullFromProvides(instance.getIJsonExactionHelperRtti(rttiJsonExactionHelper));
    }
}
