/*
 * Creates a PassportOnDeviceExtractionServer in two steps. It first constructs the server with an
 * Android Context, then uses IdExtractorInjector to give the new instance an IIdExtractor from a
 * second provider.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.IdExtractorInjector;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import javax.inject.Provider;

public final class PassportCaptureModule_PassportOnDeviceExtractionServer_Factory implements Provider<PassportCaptureModule.PassportOnDeviceExtractionServer> {
    private final Provider<Context> contextProvider;
    private final Provider<IIdExtractor> idExtractorProvider;

    @Override
    public PassportCaptureModule.PassportOnDeviceExtractionServer get() {
        // Construction must come first because the injection step needs an existing instance;
        // until injectIdExtractor runs, the server has no extractor from this factory.
        PassportCaptureModule.PassportOnDeviceExtractionServer instance = newInstance(this.contextProvider.get());
        IdExtractorInjector.injectIdExtractor(instance, this.idExtractorProvider.get());
        return instance;
    }

    public PassportCaptureModule_PassportOnDeviceExtractionServer_Factory(Provider<Context> contextProvider, Provider<IIdExtractor> idExtractorProvider) {
        this.contextProvider = contextProvider;
        this.idExtractorProvider = idExtractorProvider;
    }

    public static PassportCaptureModule_PassportOnDeviceExtractionServer_Factory create(Provider<Context> contextProvider, Provider<IIdExtractor> idExtractorProvider) {
        return new PassportCaptureModule_PassportOnDeviceExtractionServer_Factory(contextProvider, idExtractorProvider);
    }

    /**
     * Only the constructor step happens here; a server built through newInstance alone has not
     * received an IIdExtractor.
     */
    public static PassportCaptureModule.PassportOnDeviceExtractionServer newInstance(Context context) {
        return new PassportCaptureModule.PassportOnDeviceExtractionServer(context);
    }
}
