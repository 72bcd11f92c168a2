/*
 * Supplies a Listener by passing a StripLicenseFieldHandler from its provider to
 * ExtractorModule.provideStripLicenseFieldStage. provideCapture does the same step for callers
 * that already hold the module and the handler.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.pipeline.StripLicenseFieldHandler;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory6 implements Provider<Listener> {
    @Override
    public Listener get() {
        // The handler provider is consulted on each get, so no Listener is cached here.
        return provideCapture(module, sourceProvider.get());
    }

    public static CaptureFactory6 create(ExtractorModule module,
                                         Provider<StripLicenseFieldHandler> sourceProvider) {
        return new CaptureFactory6(module, sourceProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, StripLicenseFieldHandler source) {
        // Throws NullPointerException if the module gives back null, so the result is never null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStripLicenseFieldStage(source));
    }

    private final ExtractorModule module;
    private final Provider<StripLicenseFieldHandler> sourceProvider;

    public CaptureFactory6(ExtractorModule module,
                           Provider<StripLicenseFieldHandler> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }
}
