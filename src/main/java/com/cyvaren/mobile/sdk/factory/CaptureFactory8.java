/*
 * Supplies a Listener built by ExtractorModule.provideMergeOcrStage from a FieldMerger and a
 * FrontFieldsStep. create wraps the constructor, and get pulls one value from each provider and
 * hands both, with the module, to provideCapture.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.extraction.FieldMerger;
import com.cyvaren.mobile.sdk.processing.FrontFieldsStep;
import com.cyvaren.mobile.sdk.workflow.Listener;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CaptureFactory8 implements Provider<Listener> {
    @Override
    public Listener get() {
        // Values are fetched on each call, so the stage reflects whatever the providers return at
        // that moment.
        return provideCapture(module, detectorProvider.get(), resultProvider.get());
    }

    public static CaptureFactory8 create(ExtractorModule module,
                                         Provider<FieldMerger> detectorProvider,
                                         Provider<FrontFieldsStep> resultProvider) {
        return new CaptureFactory8(module, detectorProvider, resultProvider);
    }

    public static Listener provideCapture(ExtractorModule instance, FieldMerger detector,
                                          FrontFieldsStep result) {
        // A null from the module becomes a NullPointerException, which keeps the returned Listener
        // non-null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMergeOcrStage(detector, result));
    }

    private final ExtractorModule module;
    private final Provider<FieldMerger> detectorProvider;
    private final Provider<FrontFieldsStep> resultProvider;

    public CaptureFactory8(ExtractorModule module,
                           Provider<FieldMerger> detectorProvider,
                           Provider<FrontFieldsStep> resultProvider) {
        this.module = module;
        this.detectorProvider = detectorProvider;
        this.resultProvider = resultProvider;
    }
}
