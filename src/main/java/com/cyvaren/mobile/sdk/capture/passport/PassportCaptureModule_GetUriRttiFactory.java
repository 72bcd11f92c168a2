/*
 * Supplies a String from PassportCaptureModule.getUriRtti. It needs only the module and rejects a
 * null string with NullPointerException.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetUriRttiFactory implements Provider<String> {
    private final PassportCaptureModule module;

    @Override
    public String get() {
        return getUriRtti(this.module);
    }

    public PassportCaptureModule_GetUriRttiFactory(PassportCaptureModule module) {
        this.module = module;
    }

    public static PassportCaptureModule_GetUriRttiFactory create(PassportCaptureModule module) {
        return new PassportCaptureModule_GetUriRttiFactory(module);
    }

    public static String getUriRtti(PassportCaptureModule instance) {
        return (String) Preconditions.checkNotNullFromProvides(instance.getUriRtti());
    }
}
