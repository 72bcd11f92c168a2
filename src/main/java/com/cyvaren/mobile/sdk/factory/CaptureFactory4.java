/*
 * Supplies a Listener by giving a CopyIdToLicenseHandler from the held provider to
 * ExtractorModule.provideCopyIdToLicenseStage. create and the constructor only store the module
 * and provider for later get calls.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.pipeline.CopyIdToLicenseHandler;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory4 implements Provider<Listener> {
    @Override
    public Listener get() {
        // Each get calls the module again with a freshly fetched handler.
        return provideCapture(module, sourceProvider.get());
    }

    public static CaptureFactory4 create(ExtractorModule module,
                                         Provider<CopyIdToLicenseHandler> sourceProvider) {
        return new CaptureFactory4(module, sourceProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, CopyIdToLicenseHandler source) {
        // Dagger's non-null check throws NullPointerException if the module returns null, so the
        // Listener is never null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCopyIdToLicenseStage(source));
    }

    private final ExtractorModule module;
    private final Provider<CopyIdToLicenseHandler> sourceProvider;

    public CaptureFactory4(ExtractorModule module,
                           Provider<CopyIdToLicenseHandler> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }
}
