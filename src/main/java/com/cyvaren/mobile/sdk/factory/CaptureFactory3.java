/*
 * Supplies a Listener by passing a StripIdNumberHandler from its provider to
 * ExtractorModule.provideStripIdNumberStage, through either get or the static provideCapture.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.pipeline.StripIdNumberHandler;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory3 implements Provider<Listener> {
    @Override
    public Listener get() {
        // The handler is fetched anew on each call, and this factory keeps no built Listener.
        return provideCapture(module, sourceProvider.get());
    }

    public static CaptureFactory3 create(ExtractorModule module,
                                         Provider<StripIdNumberHandler> sourceProvider) {
        return new CaptureFactory3(module, sourceProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, StripIdNumberHandler source) {
        // A null result from the module raises NullPointerException here instead of reaching the
        // caller.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStripIdNumberStage(source));
    }

    private final ExtractorModule module;
    private final Provider<StripIdNumberHandler> sourceProvider;

    public CaptureFactory3(ExtractorModule module,
                           Provider<StripIdNumberHandler> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }
}
