/*
 * Supplies the on-device IExtractionServer. It takes a PassportOnDeviceExtractionServer from its
 * provider and passes it to PassportCaptureModule.getOnDeviceExtractionServer, returning the
 * null-checked result. The provider is expected to deliver a server whose IIdExtractor has already
 * been set.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetOnDeviceExtractionServerFactory implements Provider<IExtractionServer> {
    private final PassportCaptureModule module;
    private final Provider<PassportCaptureModule.PassportOnDeviceExtractionServer> passportOnDeviceExtractionServerProvider;

    @Override
    public IExtractionServer get() {
        // The server is requested from its provider on every call, so a server is shared only when
        // that provider keeps one.
        return getOnDeviceExtractionServer(this.module, this.passportOnDeviceExtractionServerProvider.get());
    }

    public PassportCaptureModule_GetOnDeviceExtractionServerFactory(PassportCaptureModule module, Provider<PassportCaptureModule.PassportOnDeviceExtractionServer> passportOnDeviceExtractionServerProvider) {
        this.module = module;
        this.passportOnDeviceExtractionServerProvider = passportOnDeviceExtractionServerProvider;
    }

    public static PassportCaptureModule_GetOnDeviceExtractionServerFactory create(PassportCaptureModule module, Provider<PassportCaptureModule.PassportOnDeviceExtractionServer> passportOnDeviceExtractionServerProvider) {
        return new PassportCaptureModule_GetOnDeviceExtractionServerFactory(module, passportOnDeviceExtractionServerProvider);
    }

    /**
     * The parameter is declared as Object and cast to PassportOnDeviceExtractionServer, so a value
     * of another type fails with ClassCastException; a null module result fails with
     * NullPointerException.
     */
    public static IExtractionServer getOnDeviceExtractionServer(PassportCaptureModule instance, Object passportOnDeviceExtractionServer) {
        return (IExtractionServer) Preconditions.checkNotNullFromProvides(instance.getOnDeviceExtractionServer((PassportCaptureModule.PassportOnDeviceExtractionServer) passportOnDeviceExtractionServer));
    }
}
