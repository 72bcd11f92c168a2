/*
 * Provides the string returned by BillCaptureModule.getUriKta, asking the module again on every
 * get() call with no caching.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillCaptureModule_GetUriKtaFactory implements Provider<String> {
    private final BillCaptureModule module;

    public BillCaptureModule_GetUriKtaFactory(BillCaptureModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return getUriKta(this.module);
    }

    public static BillCaptureModule_GetUriKtaFactory create(BillCaptureModule module) {
        return new BillCaptureModule_GetUriKtaFactory(module);
    }

    /**
     * A null return from the module becomes a NullPointerException from Dagger's Preconditions
     * instead of a null string.
     */
    public static String getUriKta(BillCaptureModule module) {
        return (String) Preconditions.checkNotNullFromProvides(module.getUriKta());
    }
}
