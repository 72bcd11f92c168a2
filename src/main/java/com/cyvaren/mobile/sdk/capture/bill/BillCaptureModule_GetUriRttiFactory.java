/*
 * Provides the string returned by BillCaptureModule.getUriRtti, asking the module again on every
 * get() call with no caching.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillCaptureModule_GetUriRttiFactory implements Provider<String> {
    private final BillCaptureModule module;

    public BillCaptureModule_GetUriRttiFactory(BillCaptureModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return getUriRtti(this.module);
    }

    public static BillCaptureModule_GetUriRttiFactory create(BillCaptureModule module) {
        return new BillCaptureModule_GetUriRttiFactory(module);
    }

    /**
     * A null return from the module becomes a NullPointerException from Dagger's Preconditions
     * instead of a null string.
     */
    public static String getUriRtti(BillCaptureModule module) {
        return (String) Preconditions.checkNotNullFromProvides(module.getUriRtti());
    }
}
