/*
 * Supplies an IIdExtractor to a PassportOnDeviceExtractionServer that already exists. It performs
 * the same IdExtractorInjector step as the server factory, for instances constructed elsewhere.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.IdExtractorInjector;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector implements MembersInjector<PassportCaptureModule.PassportOnDeviceExtractionServer> {
    private final Provider<IIdExtractor> idExtractorProvider;

    @Override
    public void injectMembers(PassportCaptureModule.PassportOnDeviceExtractionServer instance) {
        // A new IIdExtractor request is made on every injectMembers call, so injecting the same
        // server twice may give it a different extractor if the provider does not cache.
        IdExtractorInjector.injectIdExtractor(instance, this.idExtractorProvider.get());
    }

    public PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector(Provider<IIdExtractor> idExtractorProvider) {
        this.idExtractorProvider = idExtractorProvider;
    }

    /**
     * The return type is the MembersInjector interface, so callers depend only on injectMembers.
     */
    public static MembersInjector<PassportCaptureModule.PassportOnDeviceExtractionServer> create(Provider<IIdExtractor> idExtractorProvider) {
        return new PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector(idExtractorProvider);
    }
}
