/*
 * Supplies a Listener by passing an RfcLogHandler from its provider to
 * ExtractorModule.provideStripRfcFieldStage, through get or the static provideCapture.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.pipeline.RfcLogHandler;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory9 implements Provider<Listener> {
    @Override
    public Listener get() {
        // The provider is read afresh on each call, and no Listener is kept.
        return provideCapture(module, sourceProvider.get());
    }

    public static CaptureFactory9 create(ExtractorModule module,
                                         Provider<RfcLogHandler> sourceProvider) {
        return new CaptureFactory9(module, sourceProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, RfcLogHandler source) {
        // Throws NullPointerException if the module returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStripRfcFieldStage(source));
    }

    private final ExtractorModule module;
    /**
     * Its scoping, not this factory, decides whether each get sees the same RfcLogHandler.
     */
    private final Provider<RfcLogHandler> sourceProvider;

    public CaptureFactory9(ExtractorModule module,
                           Provider<RfcLogHandler> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }
}
