/*
 * Supplies IJsonExactionHelper for the KTA path. It obtains a KtaJsonExactionHelper from its
 * provider and passes it to PassportCaptureModule.getIJsonExactionHelperKta, which returns the
 * interface-typed helper. Dagger checks the helper for null before handing it on.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIJsonExactionHelperKtaFactory implements Provider<IJsonExactionHelper> {
    private final PassportCaptureModule module;
    private final Provider<KtaJsonExactionHelper> ktaJsonExactionHelperProvider;

    @Override
    public IJsonExactionHelper get() {
        // A new request is made to the helper provider on each call, so successive results are the
        // same object only when that provider caches.
        return getIJsonExactionHelperKta(this.module, this.ktaJsonExactionHelperProvider.get());
    }

    public PassportCaptureModule_GetIJsonExactionHelperKtaFactory(PassportCaptureModule module, Provider<KtaJsonExactionHelper> ktaJsonExactionHelperProvider) {
        this.module = module;
        this.ktaJsonExactionHelperProvider = ktaJsonExactionHelperProvider;
    }

    public static PassportCaptureModule_GetIJsonExactionHelperKtaFactory create(PassportCaptureModule module, Provider<KtaJsonExactionHelper> ktaJsonExactionHelperProvider) {
        return new PassportCaptureModule_GetIJsonExactionHelperKtaFactory(module, ktaJsonExactionHelperProvider);
    }

    /**
     * The cast only narrows the checked value back to IJsonExactionHelper; if the module returns
     * null, checkNotNullFromProvides throws NullPointerException before any cast result is used.
     */
    public static IJsonExactionHelper getIJsonExactionHelperKta(PassportCaptureModule instance, KtaJsonExactionHelper ktaJsonExactionHelper) {
        return (IJsonExactionHelper) Preconditions.checkNotNullFromProvides(instance.getIJsonExactionHelperKta(ktaJsonExactionHelper));
    }
}
