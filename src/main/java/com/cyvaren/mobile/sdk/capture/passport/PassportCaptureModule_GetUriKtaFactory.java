/*
 * Supplies a String from PassportCaptureModule.getUriKta. It has no dependencies and rejects a
 * null string with NullPointerException.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetUriKtaFactory implements Provider<String> {
    private final PassportCaptureModule module;

    @Override
    public String get() {
        return getUriKta(this.module);
    }

    public PassportCaptureModule_GetUriKtaFactory(PassportCaptureModule module) {
        this.module = module;
    }

    public static PassportCaptureModule_GetUriKtaFactory create(PassportCaptureModule module) {
        return new PassportCaptureModule_GetUriKtaFactory(module);
    }

    public static String getUriKta(PassportCaptureModule instance) {
        return (String) Preconditions.checkNotNullFromProvides(instance.getUriKta());
    }
}
